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

/**
 * SAX handler that reads bookings in the form the server stores them: one Request per booking,
 * as Booking.getConfirmationRequestXml writes it. The saved list wraps them in BookingList; a
 * retrieve answer holds one Request, or Errors.
 */
public class BookingXmlParser extends DefaultHandler {

	private ArrayList<BookingParsed> bookings;
	private BookingParsed booking;
	private Room room;
	private StringBuilder currentText;
	private boolean errorRetrieveBooking = false;

	/**
	 * Empty or malformed XML throws SAXException, and an unreadable FinalPrice ends the parse
	 * with NumberFormatException.
	 */
	public ArrayList<BookingParsed> readDataFromXML(String xml) throws ParserConfigurationException, SAXException, IOException {
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		InputSource inputSource = new InputSource();
		inputSource.setCharacterStream(new StringReader(xml));
		parser.parse(inputSource, this);
		return bookings;
	}

	/**
	 * The first booking of the answer, or null when it holds none.
	 */
	public BookingParsed readOnlyBookingFromXML(String xml) throws ParserConfigurationException, SAXException, IOException {
		ArrayList<BookingParsed> found = readDataFromXML(xml);
		return found.isEmpty() ? null : found.get(0);
	}

	public boolean isErrorRetrieveBooking() {
		return errorRetrieveBooking;
	}

	@Override
	public void startDocument() throws SAXException {
		bookings = new ArrayList<BookingParsed>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		currentText = new StringBuilder();
		switch (qName) {
			case "Request":
				booking = new BookingParsed();
				break;
			case "Room":
				room = new Room();
				break;
			case "Errors":
				errorRetrieveBooking = true;
				break;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Elements outside a Request, such as the ones of an Errors answer, carry no booking.
		if (booking == null) {
			return;
		}
		String text = currentText.toString().trim();
		switch (qName) {
			case "Request":
				bookings.add(booking);
				booking = null;
				break;
			case "BookingReference":
				booking.setBookingReference(text);
				break;
			case "PinCode":
				booking.setPinCode(text);
				break;
			case "BookingStatus":
				booking.setBookingStatus(text);
				break;
			case "FinalPrice":
				booking.setFinalPrice(Double.parseDouble(text));
				break;
			case "Currency":
				booking.setCurrency(text);
				break;
			case "Email":
				booking.setUserBookingEmail(text);
				break;
			case "HotelCode":
				booking.setHotelCode(text);
				break;
			case "HotelName":
				booking.setHotelName(text);
				break;
			case "HotelCity":
				booking.setCityName(text);
				break;
			case "HotelImage":
				booking.setHotelImageUrl(text);
				break;
			case "checkinDate":
				booking.setCheck_in(text);
				break;
			case "checkoutDate":
				booking.setCheck_out(text);
				break;
			case "cancellationDate":
				booking.setCancellation(text);
				break;
			// Name, BordName and Leader only stand inside Room.
			case "Name":
				room.setName(text);
				break;
			case "BordName":
				room.setMealName(text);
				break;
			case "Leader":
				room.setGuest_full_name(text);
				break;
			case "Room":
				booking.getListRooms().add(room);
				break;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentText != null) {
			currentText.append(ch, start, length);
		}
	}
}
