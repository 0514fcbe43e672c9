package com.prilelor.roomhopper.com;

import java.io.Serializable;

/**
 * The payment card entered on CreditCardActivity. getCardXmlFormat gives the part of the
 * confirmation request that carries it.
 */
public class CardDetails implements Serializable {

	private String cardType;
	private String cardTypeName;
	private String countryCode;
	private String countryName;
	private String holderName;
	private String cardNumber;
	private String month;
	private String year;
	// empty, not null, until typed: CreditCardActivity trims it before its checks
	private String cvvCode = "";
	private String cityName;
	private String stateCode;
	private String address;
	private String zipCode;

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setCardTypeName(String cardTypeName) {
		this.cardTypeName = cardTypeName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getHolderName() {
		return holderName;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getCvvCode() {
		return cvvCode;
	}

	public void setCvvCode(String cvvCode) {
		this.cvvCode = cvvCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	// one element with its value in CDATA, split where the value holds the CDATA terminator
	private static String node(String name, String value) {
		return "      <" + name + "><![CDATA[" + String.valueOf(value).replace("]]>", "]]]]><![CDATA[>") + "]]></" + name + ">\n";
	}

	/**
	 * The CardDetails element that Booking appends after RequestConfirmationBooking. Unset values
	 * are written as the text "null".
	 */
	public String getCardXmlFormat() {
		return "   <CardDetails>\n"
				+ node("CardType", cardType)
				+ node("CardTypeName", cardTypeName)
				+ node("HolderName", holderName)
				+ node("CardNumber", cardNumber)
				+ node("ExpireMonth", month)
				+ node("ExpireYear", year)
				+ node("CvvCode", cvvCode)
				+ node("Address", address)
				+ node("City", cityName)
				+ node("StateCode", stateCode)
				+ node("ZipCode", zipCode)
				+ node("CountryCode", countryCode)
				+ node("CountryName", countryName)
				+ "   </CardDetails>\n";
	}
}
