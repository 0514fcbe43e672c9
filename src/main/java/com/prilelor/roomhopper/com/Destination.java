/*
 * Holds a destination's code, name, country and hotel count. It is Serializable so that
 * SearchData, which holds one, can be serialized.
 */
package com.prilelor.roomhopper.com;

import java.io.Serializable;

/**
 * A place hotels can be searched in, as listed in the raw destination file.
 */
public class Destination implements Serializable {

	private String code;
	private String name;
	private String country;
	/**
	 * The count is a double, not an int. Both the two-argument and the no-argument constructors
	 * leave it 0 and leave country null.
	 */
	private double hotelCount;

	public Destination() {
	}

	public Destination(String code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * The boxed Double is unboxed here, so a null count throws NullPointerException.
	 */
	public Destination(String code, String name, Double hotelCount) {
		this(code, name);
		this.hotelCount = hotelCount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public double getHotelCount() {
		return hotelCount;
	}

	public void setHotelCount(double hotelCount) {
		this.hotelCount = hotelCount;
	}
}
