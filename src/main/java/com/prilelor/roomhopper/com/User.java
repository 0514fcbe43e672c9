/*
 * Holds one app user's profile, API credentials, locale preferences and current hotel search, and
 * is Serializable so the whole object can be passed or stored at once. Search values such as
 * destination, dates and room, adult and child counts are not kept in fields here; they are
 * forwarded to the owned SearchData. Replacing that object through setSearchData or initFomLogFile
 * therefore changes what every search getter returns. A new User gets a default destination, and
 * initFomLogFile can then overwrite profile and search values from the saved user-log XML.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class User implements Serializable {

	/**
	 * These constants only seed the per-instance clientAPI, mailAPI and pwdAPI fields, which
	 * callers may replace through the setters.
	 */
	public static final String CLIENT_API = "YOUR_CLIENT_ID";
	public static final String MAIL_API = "app-user@mail.example";
	public static final String PWD_API = "YOUR_API_PASSWORD";
	
	/**
	 * These are fixed class-wide values; userCountry and userLang below start with the same text
	 * but change independently through their setters.
	 */
	public static final String USER_COUNTRY = "AE";
	public static final String APP_VERSION = "A_V2.7";
	public static final String LANG = "EN";
	
	private boolean is_partner = false;
	private String userCurrency = "USD";
	private String userCountry = "AE";
	private String userLang = "EN";
	private String clientAPI = CLIENT_API;
	private String mailAPI = MAIL_API;
	private String pwdAPI = PWD_API;
	/**
	 * Starts at 1 and is only stored and returned here; no method in this class applies it to
	 * prices.
	 */
	private Double currentRate = 1d; 
	
	private String id = "";
	private String first_name = "";
	private String last_name = "";
	private String phone = "";
	private String email = "";
	/**
	 * Null until setLastSelectedHotel is called.
	 */
	private Hotel lastSelectedHotel;
	private boolean isLogued;
	
	private SearchData searchData;
	/**
	 * Null until initFomLogFile parses a log or setUserLog is called.
	 */
	private UserLog userLog;
	
	/**
	 * Rooms and adults are set only when a fresh SearchData reports zero, so any defaults
	 * SearchData already provides are kept.
	 */
	public User(){
		is_partner = false;
		searchData = new SearchData();
		if (searchData.getRooms() == 0)
			searchData.setRooms(1);
		if (searchData.getAdults() == 0)
			searchData.setAdults(2);
		if (searchData.getChild() == 0)
			searchData.setChild(0);
		if (searchData.getDestination() == null){
			setLastDestinationSelected(new Destination("AEAUH","Abu Dhabi"));
		}
	}
	
	/**
	 * Restores profile and search choices from the user-log file, so it must run after
	 * construction and before the search getters are relied on.
	 */
	public void initFomLogFile(Context context){
		try{
			String xmlUserLog = Utils.readFromFile(Utils.USER_LOG_XML, context);
			// readFromFile returns an empty string when the file is missing, so a first launch
			// skips parsing and keeps the constructor defaults.
			if (xmlUserLog != null && !xmlUserLog.equals("")){
				UserLogXmlParser parser = new UserLogXmlParser();
				userLog = parser.readDataFromXML(xmlUserLog);
				//userLog fill User and SearchData
				if (userLog != null){
					// A fresh SearchData drops previous values, including check-in and check-out
					// dates, which the log does not restore.
					searchData = new SearchData();
					setLastDestinationSelected(new Destination(userLog.getDestinationCode(), userLog.getDestinationName()));
					setFirst_name(userLog.getFirstName());
					setLast_name(userLog.getLastName());
					setEmail(userLog.getEmail());
					setPhone(userLog.getPhone());
					// Only the exact text "Y" gives true; "y", "N" or any other value gives false.
					setIs_partner(userLog.getPartner().equals("Y")?true:false);
					setIsLogued(userLog.getLogued().equals("Y")?true:false);
					// Integer.parseInt throws on non-numeric text such as "", and the catch below
					// then resets values already copied from the log.
					setRoomCountSelection(Integer.parseInt(userLog.getRoomCount()));
					setAdultCountSelection(Integer.parseInt(userLog.getAdults()));
					setChildCountSelection(Integer.parseInt(userLog.getChildren()));
				}
			}
		}catch(Exception e){
			// On any failure, including a null field from the log, the profile and search are
			// reset to constructor defaults; isLogued and userLog keep whatever was assigned
			// before the failure.
			e.printStackTrace();
			id = "";
			first_name = "";
			last_name = "";
			email = "";
			phone = "";
			is_partner = false;
			searchData = new SearchData();
			if (searchData.getRooms() == 0)
				searchData.setRooms(1);
			if (searchData.getAdults() == 0)
				searchData.setAdults(2);
			if (searchData.getChild() == 0)
				searchData.setChild(0);
			if (searchData.getDestination() == null){
				setLastDestinationSelected(new Destination("AEAUH","Abu Dhabi"));
			}
		}
	}
	
	public Hotel getLastSelectedHotel() {
		return lastSelectedHotel;
	}

	public void setLastSelectedHotel(Hotel lastSelectedHotel) {
		this.lastSelectedHotel = lastSelectedHotel;
	}

	public void setClientAPI(String client_api){
		clientAPI = client_api;
	}
	
	public void setMailAPI(String mail_api){
		mailAPI = mail_api;
	}
	
	public void setPwdAPI(String pwd_api){
		pwdAPI = pwd_api;
	}
	
	public String getClientAPI(){
		return clientAPI ;
	}
	
	public String getMailAPI(){
		return mailAPI ;
	}
	
	public String getPwdAPI(){
		return pwdAPI ;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	
	/**
	 * These delegate to searchData, so they throw if setSearchData was given null.
	 */
	public Destination getLastDestinationSelected() {
		return searchData.getDestination();
	}

	public void setLastDestinationSelected(Destination current_destination) {
		searchData.setDestination(current_destination);
	}

	@Override
	public String toString() {
		return "User{id='" + id + "', first_name='" + first_name
				+ "', last_name='" + last_name + "', phone='" + phone + "', email='"
				+ email + "', lastDestinationSelected="
				+ getLastDestinationSelected() + ", searchData="
				+ searchData + ", roomCountSelection="
				+ getRoomCountSelection() + ", adultCountSelection="
				+ getAdultCountSelection() + ", childCountSelection="
				+ getChildCountSelection() + "}";
	}

	public int getRoomCountSelection() {
		return searchData.getRooms();
	}

	public void setRoomCountSelection(int roomCountSelection) {
		searchData.setRooms(roomCountSelection);
	}

	public int getAdultCountSelection() {
		return searchData.getAdults();
	}

	public void setAdultCountSelection(int adultCountSelection) {
		searchData.setAdults(adultCountSelection);
	}

	
	public SearchData getSearchData() {
		return searchData;
	}

	public void setSearchData(SearchData searchData) {
		this.searchData = searchData;
	}

	
	public Date getCheckin() {
		return searchData.getCheckin();
	}

	public void setCheckin(Date arrivalDateSelected) {
		searchData.setCheckin(arrivalDateSelected);
	}

	public Date getCheckout() {
		return searchData.getCheckout();
	}

	public void setCheckout(Date departureDateSelected) {
		searchData.setCheckout(departureDateSelected);
	}

	public int getChildCountSelection() {
		return searchData.getChild();
	}

	public void setChildCountSelection(int childCountSelection) {
		searchData.setChild(childCountSelection);
	}

	public String getUserCurrency() {
		return userCurrency;
	}

	public void setUserCurrency(String userCurrency) {
		this.userCurrency = userCurrency ;
	}

	public String getUserCountry() {
		return userCountry;
	}

	public void setUserCountry(String userCountry) {
		this.userCountry = userCountry;
	}

	public String getUserLang() {
		return userLang;
	}

	public void setUserLang(String userLang) {
		this.userLang = userLang;
	}

	public boolean is_partner() {
		return is_partner;
	}

	public void setIs_partner(boolean is_partner) {
		this.is_partner = is_partner;
	}

	public boolean isLogued() {
		return isLogued;
	}

	public void setIsLogued(boolean isLogued) {
		this.isLogued = isLogued;
	}

	/**
	 * Chooses a currency formatter by matching userCurrency exactly; "USD" and any unlisted code
	 * fall through to the en-US formatter.
	 */
	public String getFromatedPrice(Double amount){
		NumberFormat formatter;
		String currencyCode = "";
		if (getUserCurrency().equals("GBP")){
			formatter = NumberFormat.getCurrencyInstance(new Locale("en", "GB"));
		}else if (getUserCurrency().equals("CAD")){
			formatter = NumberFormat.getCurrencyInstance(Locale.CANADA);
			// Only CAD gets a text prefix, so 12.5 in CAD becomes "CA" followed by the
			// Canada-locale currency format of 12.5.
			currencyCode = "CA";
		}else if (getUserCurrency().equals("EUR")){
			formatter = NumberFormat.getCurrencyInstance(new Locale("fr", "FR"));
		}else if (getUserCurrency().equals("AED")){
			formatter = NumberFormat.getCurrencyInstance(new Locale("en", "AE"));
		}else{
			formatter = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
		}
		
		return currencyCode + formatter.format(amount);
	}
	
	public UserLog getUserLog() {
		return userLog;
	}

	public void setUserLog(UserLog userLog) {
		this.userLog = userLog;
	}

	public Double getCurrentRate() {
		return currentRate;
	}

	public void setCurrentRate(Double currentRate) {
		this.currentRate = currentRate;
	}
	
}
