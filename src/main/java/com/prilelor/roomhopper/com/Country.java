/*
 * Pairs a country name with its destinations and a hotel total. The total is only ever set through
 * setTotalHotelCount; nothing here adds up the destinations' counts.
 */
package com.prilelor.roomhopper.com;

import java.util.ArrayList;

/**
 * A country of the destination list with its destinations and their hotels counted together.
 */
public class Country {

	private String name;
	private ArrayList<Destination> destinationArrayList;
	/**
	 * Stays 0 until it is set. The no-argument constructor also leaves destinationArrayList null.
	 */
	private int totalHotelCount;

	public Country() {
	}

	public Country(String name, ArrayList<Destination> destinationArrayList) {
		this.name = name;
		this.destinationArrayList = destinationArrayList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Destination> getDestinationArrayList() {
		return destinationArrayList;
	}

	public void setDestinationArrayList(ArrayList<Destination> destinationArrayList) {
		this.destinationArrayList = destinationArrayList;
	}

	public int getTotalHotelCount() {
		return totalHotelCount;
	}

	public void setTotalHotelCount(int totalHotelCount) {
		this.totalHotelCount = totalHotelCount;
	}
}
