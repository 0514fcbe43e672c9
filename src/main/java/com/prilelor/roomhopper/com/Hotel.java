/*
 * Holds one hotel from a search result: descriptive text fields, coordinates, guest score and tax
 * strings, its rooms and the rooms chosen for booking. Prices are derived rather than stored.
 * priceStartFrom scans roomsList for the lowest gross price, and getFromatedPrice formats a value
 * with a locale picked from currencySymbole, which the constructor sets. changeCurrency converts
 * every room first and then swaps currencySymbole, so amounts and formatting stay in step.
 * getRoomListToBook flattens the booking selection map into a single list.
 */
package com.prilelor.roomhopper.com;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class Hotel implements Serializable{
	private String hotelName;
	private String code;
	private String haveDesc;
	private String HaveFacilities;
	private String shorDesc;
	private String shortFacilites;
	private String address;
	private String rating;
	private String imageUrl;
	private float latitude;
	private float longitude;
	private String score;
	private String reviews;
	private String taxPercent;
	private String taxNames;
    private String currencySymbole;
    private String scoreWord;
    private String reviewWord;
    private String lastBooked;
    private int orderShow;
    private String supplierSearch;
    private String supplierResponse;
    private String hotelCity;
	/**
	 * Rooms offered by the hotel. priceStartFrom, getStarPrice and changeCurrency all iterate it,
	 * so it has to be set before any of them is called.
	 */
	private List<Room> roomsList;
    /**
     * Groups of rooms chosen for booking, keyed by an integer. The values are raw Vectors, which
     * getRoomListToBook reads back as Vector<Room>.
     */
    private HashMap<Integer,Vector> roomSelectedToBook;
	/**
	 * The code passed here is what getFromatedPrice matches against. Any code other than GBP, CAD,
	 * EUR or AED is formatted as US dollars.
	 */
	public Hotel(String xchangeCurrencrcy)
	{
        this.currencySymbole = xchangeCurrencrcy;
	}
	
	public String getHotelName() {
		return hotelName;
	}
	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}
	
	public List<Room> getRoomsList() {
		return roomsList;
	}
	public void setRoomsList(List<Room> roomsList) {
		this.roomsList = roomsList;
	}
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getHaveDesc() {
		return haveDesc;
	}
	public void setHaveDesc(String haveDesc) {
		this.haveDesc = haveDesc;
	}
	
	public String getHaveFacilities() {
		return HaveFacilities;
	}
	public void setHaveFacilities(String haveFacilities) {
		HaveFacilities = haveFacilities;
	}
	
	
	public String getShorDesc() {
		return shorDesc;
	}
	public void setShorDesc(String shorDesc) {
		this.shorDesc = shorDesc;
	}
	
	
	public String getShortFacilites() {
		return shortFacilites;
	}
	public void setShortFacilites(String shortFacilites) {
		this.shortFacilites = shortFacilites;
	}
	
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	
	
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	
	public String getReviews() {
		return reviews;
	}
	public void setReviews(String reviews) {
		this.reviews = reviews;
	}
	
	public String getTaxNames() {
		return taxNames;
	}
	public void setTaxNames(String taxNames) {
		this.taxNames = taxNames;
	}
	
	public String getTaxPercent() {
		return taxPercent;
	}
	public void setTaxPercent(String taxPercent) {
		this.taxPercent = taxPercent;
	}
	
	public float getLatitude() {
		return latitude;
	}
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	
	public float getLongitude() {
		return longitude;
	}
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	
	public String getCurrencySymbole() {
		return currencySymbole;
	}
	public void setCurrencySymbole(String currencySymbole) {
		this.currencySymbole = currencySymbole;
	}
	
	public String getScoreWord() {
		return scoreWord;
	}

	public void setScoreWord(String scoreWord) {
		this.scoreWord = scoreWord;
	}

	public String getReviewWord() {
		return reviewWord;
	}

	public void setReviewWord(String reviewWord) {
		this.reviewWord = reviewWord;
	}
	
	public String getLastBooked() {
		return lastBooked;
	}

	public void setLastBooked(String lastBooked) {
		this.lastBooked = lastBooked;
	}

	public int getOrderShow() {
		return orderShow;
	}

	public void setOrderShow(int orderShow) {
		this.orderShow = orderShow;
	}
	
	/**
	 * A null value is replaced by an empty string and stored back, so later reads need no null
	 * check until a setter passes null again. getSupplierResponse and getHotelCity follow the same
	 * rule.
	 */
	public String getSupplierSearch() {
		if (supplierSearch == null)
			supplierSearch="";
		return supplierSearch;
	}

	public void setSupplierSearch(String supplierSearch) {
		this.supplierSearch = supplierSearch;
	}

	public String getSupplierResponse() {
		if (supplierResponse == null)
			supplierResponse="";
		return supplierResponse;
	}

	public void setSupplierResponse(String supplierResponse) {
		this.supplierResponse = supplierResponse;
	}
	
	
	public String getHotelCity() {
		if (hotelCity == null)
			hotelCity = "";
		return hotelCity;
	}

	public void setHotelCity(String hotelCity) {
		this.hotelCity = hotelCity;
	}

	/**
	 * Key strings, one per field. toString reuses most of these spellings as its labels, but it
	 * has no entry for the address or for the fields from SCORE_WORD onward.
	 */
	public static final String NAME="HotelName";
	public static final String CODE="HotelCode";
	public static final String HAVE_DESCRIPTION="HaveDescription";
	public static final String HAVE_FACILITIES="HaveFacilities";
	public static final String SHORT_DESCRIPTION="HotelShortDesc";
	public static final String SHORT_FACILITIES="HotelShortFacilities";
	public static final String ADDRESS="HotelAddress";
	public static final String RATES="HotelRating";
	public static final String IMAGE="HotelImage";
	public static final String LATITUDE="HotelLatitude";
	public static final String LONGITUDE="HotelLongitude";
	public static final String SCORE="GuestScore";
	public static final String REVIEW="GuestReview";
	public static final String TAX_NAMES="HotelTaxNames";
	public static final String TAX_PERCENT="HotelTaxPercent";
    public static final String SCORE_WORD ="ScoreWord";
    public static final String REVIEW_WORD ="ReviewsWord";
    public static final String LAST_BOOKED ="LastBookedTime";
    public static final String SHOW_ORDER ="ShowOrder";
    public static final String SUPPLIER_SEARCH = "Searchid_sup";
    public static final String SUPPLIER_RESPONSE = "Responseid_sup";
    
    /**
     * text dump of the hotel's main fields, one per line
     */
    @Override
    public String toString()
    {
    	// Leaves out the address, the currency, the score and review words, the last booked text,
    	// the show order, the supplier ids, the city and the rooms.
    	return "HotelName : "+hotelName+"\n"+
				"HotelCode : "+code+"\n"+
				"HaveDescription : "+haveDesc+"\n"+
				"HaveFacilities : "+HaveFacilities+"\n"+
				"HotelShortDesc : "+shorDesc+"\n"+
				"HotelShortFacilities : "+shortFacilites+"\n"+
				"HotelImage : "+imageUrl+"\n"+
				"HotelRating : "+rating+"\n"+
				"HotelLatitude : "+latitude+"\n"+
				"HotelLongitude : "+longitude+"\n"+
				"GuestScore : "+score+"\n"+
				"GuestReview : "+reviews+"\n"+
				"HotelTaxPercent : "+taxPercent+"\n"+
				"HotelTaxNames : "+taxNames+"\n";
    }
   
   /**
    * lowest room price of this hotel, formatted in the hotel's currency
    * @return
    */
    public String getStarPrice()
    {
    	// Gives the same string that HotelAdapter builds for each row's price, namely the cheapest
    	// gross room price passed through getFromatedPrice.
    	return getFromatedPrice(priceStartFrom());
    }

    /**
     * lowest gross room price of this hotel;
     * 999999999999999 when there are no rooms
     * @return
     */
    public BigDecimal priceStartFrom()
    {
        // The String constructor keeps the sentinel exact. Any room priced below it replaces it on
        // the first pass.
        BigDecimal startFrom =new BigDecimal("999999999999999");
        for(Room r:roomsList)
        {
                // compareTo returns -1 only when the room's price is strictly lower, so ties keep
                // the value already held. For example, gross prices 120.00, 95.50 and 95.50 end at
                // 95.50, taken from the second room.
                if(r.getRoomPriceGross().compareTo(startFrom)== -1)
                    startFrom= r.getRoomPriceGross();
        }
        return startFrom;
    }

    /**
     * format a price in the hotel's currency
     * GBP, CAD (with "CA" prefix), EUR and AED have their own locale, anything else uses USD
     * @param price
     * @return
     */
    public String getFromatedPrice(BigDecimal price)
    {
        NumberFormat numberFormatter;
        String prefixCurrency ="";
        // This is an exact, case-sensitive match on the stored code, so "gbp" falls through to US
        // formatting.
        if(this.currencySymbole.equals("GBP"))
            numberFormatter = NumberFormat.getCurrencyInstance(new Locale("en","GB"));
        else if(this.currencySymbole.equals("CAD"))
        {
            numberFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);
            // The Canadian locale prints a bare dollar sign, so CA is prepended to tell the amount
            // apart from US dollars.
            prefixCurrency="CA";
        }
        else if(this.currencySymbole.equals("EUR"))
                numberFormatter = NumberFormat.getCurrencyInstance(new Locale("fr","FR"));
            else if (this.currencySymbole.equals("AED"))
                    numberFormatter = NumberFormat.getCurrencyInstance(new Locale("en","AE"));
                else
                    numberFormatter = NumberFormat.getCurrencyInstance(new Locale("en","US"));
        // prefixCurrency stays empty in every branch except CAD.
        return prefixCurrency+numberFormatter.format(price);

    }

    public HashMap<Integer,Vector> getRoomSelectedToBook() {
        return roomSelectedToBook;
    }

    public void setRoomSelectedToBook(HashMap<Integer,Vector> roomSelectedToBook) {
        this.roomSelectedToBook = roomSelectedToBook;
    }

    /**
     * Builds a new list from every non-null Vector in the selection map. The order follows the
     * HashMap's key iteration and then each Vector's own order. Changing the returned list does
     * not touch the map.
     */
    public List<Room> getRoomListToBook()
    {
        List<Room> roomList = new ArrayList<Room>();
        for(Integer p:this.roomSelectedToBook.keySet())
        {
            if(this.roomSelectedToBook.get(p)!= null)
            {
                Vector<Room> roomsVector = this.roomSelectedToBook.get(p);
                for (int i=0;i<roomsVector.size();i++)
                {
                    roomList.add(roomsVector.elementAt(i));
                }

            }

        }
        return roomList;
    }

    /**
     * Each room converts its own prices using both rates before currencySymbole changes, so later
     * formatting pairs the converted amounts with the new currency's locale.
     */
    public void changeCurrency(Double currentXchangeRate, Double newXchangeRate, String newCurrency) {
        for(Room r:getRoomsList())
        {
            r.changeRoomCurrency(currentXchangeRate, newXchangeRate, newCurrency);
        }
        setCurrencySymbole(newCurrency);
    }
}
