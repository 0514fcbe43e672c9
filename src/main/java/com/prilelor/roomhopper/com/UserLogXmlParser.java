/*
 * Rebuilds a UserLog from its XML. startDocument creates a fresh UserLog, so each parse starts
 * empty and one parser instance can be reused. startElement clears the text buffer, characters
 * fills it, and endElement copies it into the field whose setter matches the element name.
 * readDataFromXML returns the filled log after the parse finishes.
 */
package com.prilelor.roomhopper.com;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the UserLogData document written by Utils.getXmlUserLog back into a
 * UserLog. Malformed XML throws SAXException.
 */
public class UserLogXmlParser extends DefaultHandler {

	private UserLog userLog;
	private StringBuilder currentText;

	public UserLog readDataFromXML(String xml) throws ParserConfigurationException, SAXException, IOException {
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		InputSource inputSource = new InputSource();
		inputSource.setCharacterStream(new StringReader(xml));
		parser.parse(inputSource, this);
		// On success this is never null, because startDocument runs before any element. A failed
		// parse throws instead of returning.
		return userLog;
	}

	@Override
	public void startDocument() throws SAXException {
		userLog = new UserLog();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		// The buffer is reset at every start tag, so each leaf element's value holds only its own
		// text. For a wrapper element, the buffer holds whatever came after its last child opened,
		// and no case uses it.
		currentText = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// CDATA content arrives through characters, so the text is the value as written.
		String text = currentText.toString();
		// Names match case-sensitively, and the text is not trimmed, unlike BookingXmlParser, so
		// surrounding whitespace is kept. Unknown elements are ignored, and a repeated element
		// overwrites the earlier value.
		switch (qName) {
			case "DestinationCode":
				userLog.setDestinationCode(text);
				break;
			case "DestinationName":
				userLog.setDestinationName(text);
				break;
			case "CheckIn":
				userLog.setCheckin(text);
				break;
			case "CheckOut":
				userLog.setCheckout(text);
				break;
			case "RoomCount":
				userLog.setRoomCount(text);
				break;
			case "Adults":
				userLog.setAdults(text);
				break;
			case "Children":
				userLog.setChildren(text);
				break;
			case "FirstName":
				userLog.setFirstName(text);
				break;
			case "LastName":
				userLog.setLastName(text);
				break;
			case "Email":
				userLog.setEmail(text);
				break;
			case "Phone":
				userLog.setPhone(text);
				break;
			case "Partner":
				userLog.setPartner(text);
				break;
			case "Logued":
				userLog.setLogued(text);
				break;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// currentText is null until the first start tag has been seen.
		if (currentText != null) {
			currentText.append(ch, start, length);
		}
	}
}
