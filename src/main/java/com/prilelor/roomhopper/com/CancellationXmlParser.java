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
 * SAX handler for the server's answer to RequestCancellationBooking: the booking reference with
 * its new BookingStatus, or Errors when the booking was not cancelled.
 */
public class CancellationXmlParser extends DefaultHandler {

	private StringBuilder currentText;
	private boolean cancelled;
	private boolean haveErrors;

	/**
	 * True only when the answer gives the status "Cancelled" and holds no Errors.
	 */
	public boolean readDataFromXML(String xml) throws ParserConfigurationException, SAXException, IOException {
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		InputSource inputSource = new InputSource();
		inputSource.setCharacterStream(new StringReader(xml));
		parser.parse(inputSource, this);
		return cancelled && !haveErrors;
	}

	@Override
	public void startDocument() throws SAXException {
		cancelled = false;
		haveErrors = false;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		currentText = new StringBuilder();
		if (qName.equals("Errors")) {
			haveErrors = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals("BookingStatus")) {
			cancelled = currentText.toString().trim().equals("Cancelled");
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentText != null) {
			currentText.append(ch, start, length);
		}
	}
}
