/*
 * A plain holder for thirteen text fields, one for each element that UserLogXmlParser recognises.
 * It does no parsing or conversion itself. Any reader that needs numbers or dates must convert the
 * text and must handle null for elements the document lacked.
 */
package com.prilelor.roomhopper.com;

import java.io.Serializable;

/**
 * The last search and booking holder, as Utils.getXmlUserLog wrote them to userLog.xml. Every
 * value is kept as the text read, so a missing element leaves its value null.
 */
public class UserLog implements Serializable {

	private String destinationCode;
	private String destinationName;
	/**
	 * Check-in and check-out are text here, unlike SearchData, which keeps Date objects.
	 */
	private String checkin;
	private String checkout;
	/**
	 * Room count, adults and children are text too. Turning them back into ints is up to the
	 * caller, which must cope with null or non-numeric values.
	 */
	private String roomCount;
	private String adults;
	private String children;
	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	/**
	 * Like every field here, it holds the element's text exactly as read.
	 */
	private String partner;
	/**
	 * Kept as the raw element text with no conversion; callers compare the string themselves.
	 */
	private String logued;

	public String getDestinationCode() {
		return destinationCode;
	}

	public void setDestinationCode(String destinationCode) {
		this.destinationCode = destinationCode;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getCheckin() {
		return checkin;
	}

	public void setCheckin(String checkin) {
		this.checkin = checkin;
	}

	public String getCheckout() {
		return checkout;
	}

	public void setCheckout(String checkout) {
		this.checkout = checkout;
	}

	public String getRoomCount() {
		return roomCount;
	}

	public void setRoomCount(String roomCount) {
		this.roomCount = roomCount;
	}

	public String getAdults() {
		return adults;
	}

	public void setAdults(String adults) {
		this.adults = adults;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getLogued() {
		return logued;
	}

	public void setLogued(String logued) {
		this.logued = logued;
	}
}
