package com.prilelor.roomhopper.com;

import java.io.Serializable;
import java.util.Date;

/**
 * The search a user is preparing: destination, dates and per-room guest counts. Counts start at
 * 0 and the destination at null, so User can tell a new search and fill its defaults.
 */
public class SearchData implements Serializable {

	private int rooms;
	private int adults;
	private int child;
	private Destination destination;
	private Date checkin;
	private Date checkout;

	public int getRooms() {
		return rooms;
	}

	public void setRooms(int rooms) {
		this.rooms = rooms;
	}

	public int getAdults() {
		return adults;
	}

	public void setAdults(int adults) {
		this.adults = adults;
	}

	public int getChild() {
		return child;
	}

	public void setChild(int child) {
		this.child = child;
	}

	public Destination getDestination() {
		return destination;
	}

	public void setDestination(Destination destination) {
		this.destination = destination;
	}

	public Date getCheckin() {
		return checkin;
	}

	public void setCheckin(Date checkin) {
		this.checkin = checkin;
	}

	public Date getCheckout() {
		return checkout;
	}

	public void setCheckout(Date checkout) {
		this.checkout = checkout;
	}

	/**
	 * The rooms part of SearchHotelPriceRequest: one Room per room asked for, each with the adult
	 * and child counts, which are per room. 2 rooms of 2 adults give two Room Adults='2' elements.
	 */
	public String getRoomsNodeRequestSearch() {
		StringBuilder node = new StringBuilder("<Rooms>");
		for (int i = 0; i < rooms; i++) {
			node.append("<Room Adults='" + adults + "' Children='" + child + "'/>");
		}
		node.append("</Rooms>");
		return node.toString();
	}
}
