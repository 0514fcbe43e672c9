package com.prilelor.roomhopper.com;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * A booking as saved on the device: the Request the server keeps for it, read by
 * BookingXmlParser. Dates are kept as their yyyy-MM-dd text.
 */
public class BookingParsed implements Serializable {

	private String bookingReference = "";
	private String pinCode = "";
	private String bookingStatus = "";
	private double finalPrice;
	private double bookingDiscount;
	private String currency = "USD";
	private String hotelCode;
	private String hotelName;
	private String cityName;
	private String hotelImageUrl;
	private String check_in;
	private String check_out;
	private String cancellation;
	private String userBookingEmail;
	private ArrayList<Room> listRooms = new ArrayList<Room>();

	public String getBookingReference() {
		return bookingReference;
	}

	public void setBookingReference(String bookingReference) {
		this.bookingReference = bookingReference;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public String getBookingStatus() {
		return bookingStatus;
	}

	public void setBookingStatus(String bookingStatus) {
		this.bookingStatus = bookingStatus;
	}

	public double getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(double finalPrice) {
		this.finalPrice = finalPrice;
	}

	public double getBookingDiscount() {
		return bookingDiscount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getHotelCode() {
		return hotelCode;
	}

	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getHotelImageUrl() {
		return hotelImageUrl;
	}

	public void setHotelImageUrl(String hotelImageUrl) {
		this.hotelImageUrl = hotelImageUrl;
	}

	public String getCheck_in() {
		return check_in;
	}

	public void setCheck_in(String check_in) {
		this.check_in = check_in;
	}

	public String getCheck_out() {
		return check_out;
	}

	public void setCheck_out(String check_out) {
		this.check_out = check_out;
	}

	public String getCancellation() {
		return cancellation;
	}

	public void setCancellation(String cancellation) {
		this.cancellation = cancellation;
	}

	public String getUserBookingEmail() {
		return userBookingEmail;
	}

	public void setUserBookingEmail(String userBookingEmail) {
		this.userBookingEmail = userBookingEmail;
	}

	public ArrayList<Room> getListRooms() {
		return listRooms;
	}

	/**
	 * An amount in the booking's currency, formatted as Hotel formats its prices.
	 */
	public String getFromatedPrice(double amount) {
		return new Hotel(currency).getFromatedPrice(BigDecimal.valueOf(amount));
	}

	/**
	 * Like Room.isFreeCancellation: the booking can be cancelled only while now is before the
	 * cancellation date (at midnight). An unreadable date counts as today, so as passed.
	 */
	public boolean isNonRefundableBooking() {
		return !new Date().before(new ManageDate(cancellation).getDate());
	}
}
