/*
 * Turns a hotel-details XML reply into one HotelDetails object using SAX callbacks on itself.
 * startDocument creates the object and image list, characters collects text, and endElement maps
 * each closing tag to a setter. endElement also appends HTML fragments to the description and
 * facilities builders, and endDocument attaches the image list. The state lives in fields, so one
 * instance handles one parse at a time.
 */
package com.prilelor.roomhopper.com;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HotelDetailsXmlParser extends DefaultHandler
{
	
	private HotelDetails hotelDetails;
	private String currentElement;
	/**
	 * Reset at every start tag. At an end tag it holds all text since the latest start tag,
	 * including the text of children that closed in between.
	 */
	private StringBuilder currentText;
	private ArrayList<String> images;
	private StringBuilder hotelDescription ;
	private StringBuilder hotelFacilities ;
	
	
	public HotelDetailsXmlParser()
	{
		
	}
	
	public HotelDetails readDataFromXML(String xmlString) throws ParserConfigurationException, SAXException, IOException
	{
		
		SAXParserFactory factory = 
				SAXParserFactory.newInstance();
		try {
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// feature not supported by this parser
		}
		SAXParser sp = factory.newSAXParser();
		InputSource inputSource = new InputSource();
		inputSource.setEncoding("UTF-8");
	    inputSource.setCharacterStream(new StringReader(xmlString));
		sp.parse(inputSource,this);
		// startDocument always runs first, so the result is non-null unless parse throws.
		return hotelDetails;
		
	}
	
	@Override
	public void startDocument() throws SAXException {
		hotelDetails = new HotelDetails();
		images = new ArrayList<String>();
	}

	@Override
	public void endDocument() throws SAXException {
		hotelDetails.setImagesUrls(images);

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = qName;
		currentText = new StringBuilder();
		switch (currentElement)
		{
			case "DescriptionHotel":
				// Each opening tag starts a fresh builder, so a second DescriptionHotel or
				// FacilitiesList replaces the earlier text.
				hotelDescription = new StringBuilder();
				break;
			case "FacilitiesList":
				hotelFacilities = new StringBuilder();
				break;
			default:
				currentText = new StringBuilder();		
		}	
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		String content = currentText.toString();
		
		
		switch (qName)
		{
		case "ResponseReference":
			hotelDetails.setReferenceSearch(content);
			break;
		case "HotelName":
			hotelDetails.setName( content);
			break;	
		case "HotelCode":
			hotelDetails.setCode( content);
			break;
		case "HotelCountry":
			hotelDetails.setCountry( content);
			break;
		case "HotelCity":
			hotelDetails.setCity( content);
			break;
		case "Address":
			hotelDetails.setAddress( content);
			break;
		case "StarRating":
			hotelDetails.setStarRating( content);
			break;	
		case "Review":
			hotelDetails.setReview( content);
			break;	
		case "Score":
			hotelDetails.setScore( content);
			break;	
		case "Longitude":
			// Empty text becomes 0; non-numeric text throws NumberFormatException, which ends the
			// parse.
			hotelDetails.setLongitude( Float.parseFloat( content.equals("") ? "0":content));
			break;
		case "Latitude":
			hotelDetails.setLatitude( Float.parseFloat( content.equals("")?"0":content));
			break;
		case "Image":
			images.add( content);
			break;
			
			// get the hotel description
			case "DescriptionHotel":
				hotelDetails.setDescription(hotelDescription.toString());
				break;	
			case "DescriptionItem":
			
				// Fragments are HTML, which the activity renders with Html.fromHtml.
				hotelDescription.append("<p>"+ content +"</p>"); 
				break;	
			case "DescriptionItemCode":
				
				// Capitalizes the first letter and lowercases the rest, so "POOL" becomes "Pool";
				// empty text throws StringIndexOutOfBoundsException.
				content = content.substring(0, 1).toUpperCase()+content.substring(1).toLowerCase();
				hotelDescription.append("<h4>"+ content +"</h4>"); 
				break;		
			case "DescriptionItemText":
				hotelDescription.append(content+"\n");
				break;
			
			// finish the hotel facilities
			case "FacilitiesList":
				hotelDetails.setFacilities(hotelFacilities.toString());
				break;	
			case "FaciItem":
				hotelFacilities.append("<p>"+ content +"</p>"); 
				break;	
			case "FaciCode":
				
				content = content.substring(0, 1).toUpperCase()+content.substring(1).toLowerCase();
				hotelFacilities.append("<h4>"+ content +"</h4>"); 
				break;		
			case "FaciText":
				hotelFacilities.append(content+"\n");
				break;
		}
		currentElement = "";
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// currentText is null only before the first start tag, so text before any element is
		// dropped.
		if(currentText!= null)
			currentText.append(ch, start, length);
	}



}
