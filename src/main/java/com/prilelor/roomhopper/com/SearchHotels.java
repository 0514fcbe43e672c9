/*
 * Holds the outcome of a hotel availability search: header values, currency rates, the hotel list
 * and the found count. The string constants are the XML tag names SearchAvailibilityXMLParser
 * switches on, so renaming one changes which element fills that field. The parser fills everything
 * except the check-in date, check-out date and nights, which only their own setters set.
 */
package com.prilelor.roomhopper.com;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class SearchHotels {
	
	private String responseReference="";
	private String language="";
	private String country="";
	private String currency="";
	private String cityCode="";
	/**
	 * Rates stay 0 when the reply has no matching element, because the parser passes on its own
	 * zero defaults.
	 */
	private float currentSupplierRate,rateToUSD,rateToAED,rateToCAD,rateToEUR,rateToGBP;
	private Date checkInDate;
	private Date checkOutDate;
	private int nights;
	private int hotelFoundCount;
	
	private List<Hotel> hotelsAvailible;
	
	public final static String RESP_ID="ResponseReference";
	public static final  String LANG = "Language";
	public static final String COUNTRY = "Country";
	public static final  String CURRENCY = "Currency";

	public static final  String CITY_CODE = "CityCode";
	/**
	 * Tag whose value ends up in currentSupplierRate.
	 */
	public static final  String CURRENT_SUPPLIER_RATE = "Forex";
	public static final  String RATE_USD = "USD";
	public static final  String RATE_AED = "AED";
	public static final  String RATE_CAD = "CAD";
	public static final  String RATE_EUR = "EUR";
	public static final  String RATE_GBP = "GBP";
	
	/**
	 * Opens and closes one hotel in the parser; each other constant here is matched only on
	 * closing tags.
	 */
	public static final  String HOTEL="Hotel";
	
	
	public SearchHotels() {
		super();
		// Strings start empty rather than null, so a reply lacking those tags still yields empty
		// text.
		responseReference="";
		language="";
		country="";
		currency="";
		cityCode="";
	}

	public List<Hotel> getHotelsAvailible() {
		return hotelsAvailible;
	}

	public void setHotelsAvailible(List<Hotel> hotelsAvailible) {
		this.hotelsAvailible = hotelsAvailible;
	}

	public String getResponseReference() {
		return responseReference;
	}

	public void setResponseReference(String responseReference) {
		this.responseReference = responseReference;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public float getCurrentSupplierRate() {
		return currentSupplierRate;
	}

	public void setCurrentSupplierRate(float supplierApiForexSearch) {
		this.currentSupplierRate = supplierApiForexSearch;
	}

	public float getRateToUSD() {
		return rateToUSD;
	}

	public void setRateToUSD(float rateToUSD) {
		this.rateToUSD = rateToUSD;
	}

	public float getRateToGBP() {
		return rateToGBP;
	}

	public void setRateToGBP(float rateToGBP) {
		this.rateToGBP = rateToGBP;
	}

	public float getRateToAED() {
		return rateToAED;
	}

	public void setRateToAED(float rateToAED) {
		this.rateToAED = rateToAED;
	}

	public float getRateToEUR() {
		return rateToEUR;
	}

	public void setRateToEUR(float rateToEUR) {
		this.rateToEUR = rateToEUR;
	}

	public float getRateToCAD() {
		return rateToCAD;
	}

	public void setRateToCAD(float rateToCAD) {
		this.rateToCAD = rateToCAD;
	}

	public int getHotelFoundCount() {
		return hotelFoundCount;
	}

	public void setHotelFoundCount(int hotelFoundCount) {
		this.hotelFoundCount = hotelFoundCount;
	}

	public Date getCheckInDate() {
		return checkInDate;
	}

	public void setCheckInDate(Date checkInDate) {
		this.checkInDate = checkInDate;
	}

	public Date getCheckOutDate() {
		return checkOutDate;
	}

	public void setCheckOutDate(Date checkOutDate) {
		this.checkOutDate = checkOutDate;
	}

	@Override
	public String toString() {
		
		DateFormat df=DateFormat.getDateInstance(DateFormat.SHORT);
		
		// Formats both dates in the default locale's short style, so both must be set first;
		// nights has no space before the word, giving "... for : 2Night(s) result :5 Hotels
		// Found".
		return responseReference + " on " + cityCode + "  check in  "+ df.format(checkInDate)+ " to " + " :"+ df.format(checkOutDate) + " for : "+this.nights+"Night(s) result :" + hotelFoundCount + " Hotels Found";
	}

	public int getNights() {
		return nights;
	}

	public void setNights(int nights) {
		this.nights = nights;
	}

}
