/*
 * Turns a hotel availability XML reply into a SearchHotels object through SAX callbacks.
 * readDataFromXML parses the whole string at once; startDocument creates the result and hotel
 * list, and startElement opens a Hotel or Room or a fresh text buffer. characters fills that
 * buffer, and endElement copies the text into the open hotel, room or search-level field chosen by
 * tag name. endDocument copies the collected header values, rates and hotel list into the result.
 * Hotels and rooms take the currency read so far, so element order in the reply matters.
 */
package com.prilelor.roomhopper.com;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchAvailibilityXMLParser extends DefaultHandler{

	private Hotel current_hotel;
	private Room current_room;
	/**
	 * Given to each room as it opens; set on every call to readDataFromXML.
	 */
	private Date checkInDate;
	
	/**
	 * Text of the element being read; null until the first element that opens a buffer, and
	 * characters drops text while it is null.
	 */
	private StringBuilder currentText;
	private String currentElement;
	/**
	 * Last Currency value read, stamped on each Hotel and Room created after it.
	 */
	private String currency="";
	private float rateToUSD,rateToAED,rateToCAD,rateToEUR,rateToGBP,currentRate;
	private List<Room> rooms;
	private List<Hotel> hotelsAvailible;
	
	private String responseReference="";
	private String language="";
	private String country="";
	private String cityCode="";
	
	private SearchHotels searchHotels;;
    /**
     * Incremented on each Hotel start tag and copied into the result as the found count.
     */
    public int hotelCount=0;
    
    /**
     * Set once any Errors element is seen and cleared only by the constructor, so it stays true
     * across later parses with the same instance.
     */
    private boolean haveErrorXml=false;
    
    public SearchAvailibilityXMLParser() {
		currentElement="";
		haveErrorXml=false;
	}
    
	/**
	 * Parses synchronously with this object as the handler and returns the SearchHotels built in
	 * startDocument; parse errors are thrown, not returned.
	 */
	public SearchHotels  readDataFromXML(final String xml,Date checkIn) throws ParserConfigurationException, SAXException, IOException{
    	
    	checkInDate=checkIn;
    	
		SAXParserFactory factory=SAXParserFactory.newInstance();
		SAXParser parser=factory.newSAXParser();
		InputSource inputSource=new InputSource();
		inputSource.setEncoding("UTF-8");
		inputSource.setCharacterStream(new StringReader(xml));
		parser.parse(inputSource, this);
	 return searchHotels;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// A fresh result and hotel list on each parse; the currency, rate and counter fields are
		// not reset here.
		this.searchHotels=new SearchHotels();
		this.hotelsAvailible=new ArrayList<Hotel>();
	}
	
	
	@Override
	public void endDocument() throws SAXException {
		searchHotels.setResponseReference(responseReference);
    
	       searchHotels.setHotelsAvailible(this.hotelsAvailible);
	       searchHotels.setLanguage(language);
	       searchHotels.setCountry(country);
	       searchHotels.setCurrency(currency);
	       searchHotels.setCityCode(cityCode);
	       searchHotels.setCurrentSupplierRate(currentRate);
	       searchHotels.setRateToUSD(rateToUSD);
	       searchHotels.setRateToGBP(rateToGBP);
	       searchHotels.setRateToAED(rateToAED);
	       searchHotels.setRateToEUR(rateToEUR);
	       searchHotels.setRateToCAD(rateToCAD);
	       searchHotels.setHotelFoundCount(hotelCount);
	}
	
	
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attrs) throws SAXException {
		currentElement = qName;
		switch(currentElement){
		
		case SearchHotels.HOTEL:
				// A Hotel start keeps the current buffer, so it carries the previous element's
				// text plus what follows; the Hotel end ignores that text.
				current_hotel=new Hotel(currency);
				rooms=new ArrayList<Room>();
                hotelCount++;
			break;
		case "HotelRooms":
			     current_room=new Room();
			     this.current_room.setCurrency(currency);
			     // The room copies the hotel's tax names when it opens, so HotelTaxNames must come
			     // before HotelRooms inside a Hotel to reach the room.
			     this.current_room.setTaxWordDetails(this.current_hotel.getTaxNames());
			     this.current_room.setCheckInDate(checkInDate);
				 currentText = new StringBuilder();
			break;
		case "Errors":
			      // Errors also keeps the previous buffer; no endElement case reads Errors text.
			      haveErrorXml=true;
			break;
		default:
			 currentText = new StringBuilder();
			break;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {


		// Needs a buffer to exist: an end tag that comes before any buffer-opening start tag fails
		// here.
		String chars_to_string=currentText.toString();
		switch (qName) {
		
		// Closing a Hotel attaches the rooms gathered since its start and adds the hotel to the
		// result list.
		case SearchHotels.HOTEL:
			this.current_hotel.setRoomsList(this.rooms);
			this.hotelsAvailible.add(this.current_hotel);
		break;
		case SearchHotels.LANG:
			   language=chars_to_string;
		break;
		
		case SearchHotels.COUNTRY:
			  country=chars_to_string;
		break;
		
		case SearchHotels.RESP_ID:
			  responseReference=chars_to_string;
		break;
		
		case SearchHotels.CITY_CODE:
			  cityCode=chars_to_string;
		break;
		
		case SearchHotels.CURRENCY:
			  currency=chars_to_string;
		break;
		
		case SearchHotels.CURRENT_SUPPLIER_RATE:
			   // Rates go through Float.parseFloat, so empty or non-numeric text throws
			   // NumberFormatException; among the float fields, only longitude and latitude turn
			   // empty text into 0.
			   currentRate=Float.parseFloat(chars_to_string);
		break;
	    case SearchHotels.RATE_USD:
	    	    rateToUSD=Float.parseFloat(chars_to_string);
		break;
	    case SearchHotels.RATE_AED:
	    	    rateToAED=Float.parseFloat(chars_to_string);
		break;
		case SearchHotels.RATE_CAD:
			    rateToCAD=Float.parseFloat(chars_to_string);
		break;
		case SearchHotels.RATE_EUR:
			   rateToEUR=Float.parseFloat(chars_to_string);
		break;
		case SearchHotels.RATE_GBP:
			   rateToGBP=Float.parseFloat(chars_to_string);
		break;
		case "HotelName":
			    this.current_hotel.setHotelName(chars_to_string);
		    break;
		case "HaveDescription":
			    this.current_hotel.setHaveDesc(chars_to_string);
		    break;
		case "HaveFacilities":
			    this.current_hotel.setHaveFacilities(chars_to_string);
		    break;
		case "HotelShortDesc":
			    this.current_hotel.setShorDesc(chars_to_string);
	        break;
		case "HotelShortFacilities":
		        this.current_hotel.setShortFacilites(chars_to_string);
            break;
		case "HotelCode":
			  this.current_hotel.setCode(chars_to_string);
	    break;
		case "HotelAddress":
			this.current_hotel.setAddress(chars_to_string);
		break;
		case "HotelRating":
			this.current_hotel.setRating(chars_to_string);
		break;
		case "HotelImage":
			this.current_hotel.setImageUrl(chars_to_string);
		break;
		case "HotelLongitude":
			// Empty text becomes "0", so a hotel without coordinates gets 0 for both longitude and
			// latitude.
			this.current_hotel.setLongitude(Float.parseFloat(chars_to_string.equals("")?"0":chars_to_string));
		break;
		case "HotelLatitude":
			this.current_hotel.setLatitude(Float.parseFloat(chars_to_string.equals("")?"0":chars_to_string));
		break;
		case "GuestReview":
			this.current_hotel.setReviews(chars_to_string);
		break;
		case "GuestScore":
			this.current_hotel.setScore(chars_to_string);
		break;
		case "HotelTaxNames":
			this.current_hotel.setTaxNames(chars_to_string);
		break;
		case "HotelTaxPercent":
			this.current_hotel.setTaxPercent(chars_to_string);
		break;
	    case "ScoreWord":
			this.current_hotel.setScoreWord(chars_to_string);
		break;
		case "ReviewsWord":
			this.current_hotel.setReviewWord(chars_to_string);
		break;
		case "LastBookedTime":
			this.current_hotel.setLastBooked(chars_to_string);
		break;
		case "ShowOrder":
			// Trimmed before parsing, so " 3 " gives 3; empty text still throws.
			this.current_hotel.setOrderShow(Integer.parseInt(chars_to_string.trim()));
		break;
		case "Responseid_sup":
			this.current_hotel.setSupplierResponse(chars_to_string.trim());
		break;
		case "Searchid_sup":
			this.current_hotel.setSupplierSearch(chars_to_string.trim());
		break;	
		case "HotelRooms":
			  // Room currency is set again at close from the latest Currency value, and then the
			  // room joins the open hotel's list.
			  this.current_room.setRoomCurrency(currency);
			  this.rooms.add(this.current_room);
		break;	
		case "RoomId":
			this.current_room.setId(chars_to_string);
		break;	
		case "RoomImgPath":
			this.current_room.setRoomImgPath(chars_to_string);
		break;	
		case "supplierCode":
			this.current_room.setSupplierCode(chars_to_string);
		break;	
		case "RoomCode":
			this.current_room.setCode(chars_to_string);
	    break;	
		case "RoomName":
			this.current_room.setName(chars_to_string);
	    break;	
		case "RoomGroup":
			this.current_room.setRoomGroup(chars_to_string);
	    break;	
		case "RoomAdults":
			this.current_room.setRoomAdults(chars_to_string);
	    break;	
		case "RoomChild":
			this.current_room.setRoomChild(chars_to_string);
	    break;	
		case "RoomInfant":
			this.current_room.setRoomInfant(chars_to_string);
	    break;	
		case "RoomPriceNetCurrencySupplier":
			// Prices go through BigDecimal, which rejects empty text and keeps the decimal digits
			// exactly, so "120.50" stays 120.50.
			this.current_room.setRoomPriceNetCurrencySupplier(new BigDecimal(chars_to_string));
	    break;	
		case "RoomPriceNet":
			this.current_room.setRoomPriceNet(new BigDecimal(chars_to_string));
	    break;	
		case "RoomPriceGross":
			this.current_room.setRoomPriceGross(new BigDecimal(chars_to_string));
	    break;
		case "RoomTax":
			this.current_room.setRoomTax(Float.parseFloat(chars_to_string));
	    break;
		case "RoomTaxIncluded":
			// Only an exact "Y" means tax included; "y" or "Yes" count as not included.
			this.current_room.setTaxIncluded(chars_to_string.equals("Y"));
	    break;
		case "MealCode":
			this.current_room.setMealCode(chars_to_string);
	    break;
		case "MealName":
			this.current_room.setMealName(chars_to_string);
	    break;
		case "ChargeCondition":
			this.current_room.setChargeCondition(chars_to_string);
	    break;
		
	   }
		currentElement="";
	}
	
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(currentText!=null){
			currentText.append(ch, start, length);
		}
	}
	
	public boolean haveErrorXml(){
		return this.haveErrorXml;
	}
	
}
