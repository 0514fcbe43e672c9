/*
 * A value holder that a parser fills field by field through setters. Only the image list,
 * description and facilities have getters, so the other fields can be written but not read back
 * through this class.
 */
package com.prilelor.roomhopper.com;

import java.util.ArrayList;

/**
 * Full details of one hotel as HotelDetailsXmlParser reads them. Description and facilities are
 * HTML built by the parser.
 */
public class HotelDetails {

	private String referenceSearch;
	private String name;
	private String code;
	private String country;
	private String city;
	private String address;
	/**
	 * Star rating, review and score are kept as the raw text, with no numeric parsing.
	 */
	private String starRating;
	private String review;
	private String score;
	/**
	 * The coordinates are floats and stay 0 when they are never set.
	 */
	private float longitude;
	private float latitude;
	/**
	 * Starts as an empty list, so URLs can be added through getImagesUrls without a set call
	 * first. setImagesUrls replaces the list object itself.
	 */
	private ArrayList<String> imagesUrls = new ArrayList<String>();
	/**
	 * Description and facilities start as empty text, not null, so a reader gets "" when they were
	 * never set.
	 */
	private String description = "";
	private String facilities = "";

	public void setReferenceSearch(String referenceSearch) {
		this.referenceSearch = referenceSearch;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setStarRating(String starRating) {
		this.starRating = starRating;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public ArrayList<String> getImagesUrls() {
		return imagesUrls;
	}

	public void setImagesUrls(ArrayList<String> imagesUrls) {
		this.imagesUrls = imagesUrls;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFacilities() {
		return facilities;
	}

	public void setFacilities(String facilities) {
		this.facilities = facilities;
	}
}
