/*
 * Reads the bundled all_country_destination raw resource with a SAX parser and builds a list of
 * Country objects, each holding its Destination list. readDataFromXML passes this instance to the
 * parser as the handler. startDocument creates the list, startElement opens a new Country or
 * Destination and resets the text buffer, characters fills the buffer, and endElement copies the
 * buffered text into the open object and files it. The handler fields carry state between
 * callbacks, so one instance runs one parse at a time. Countries come back ordered by total hotel
 * count, largest first, and so do each country's destinations.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AllDestinationXmlParser extends DefaultHandler {

    private String currentElement = "";
    private Context context;
    private ArrayList<Country> listCountry;
    private Country country;
    private Destination destination;
    private StringBuilder currentText;

    public AllDestinationXmlParser() {
    }

    /**
     * Parses the whole resource before sorting, because listCountry only exists once startDocument
     * has run. Parser and I/O errors propagate to the caller, and the finally block closes the
     * stream on both paths.
     */
    public ArrayList<Country> readDataFromXML(Context con) throws ParserConfigurationException, SAXException, IOException {

        context = con;
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        InputStream stream = context.getResources().openRawResource(R.raw.all_country_destination);
        try {
            sp.parse(stream, this);
        } finally {
            stream.close();
        }

        // Subtracting the left total from the right one gives descending order: totals of 5 and 12
        // put the 12-hotel country first.
        Collections.sort(listCountry, new Comparator<Country>() {
            @Override
            public int compare(Country lhs, Country rhs) {
                return rhs.getTotalHotelCount() - lhs.getTotalHotelCount();
            }
        });



        return listCountry;
    }

    @Override
    public void startDocument() throws SAXException {
        // Stuff to do immediately before parsing is done.
        listCountry = new ArrayList<Country>();
    }

    @Override // Stuff to do immediately after parsing is done.
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {
        // Stuff to do upon encountering an opening element. This is where
        // you'll instantiate objects if necessary.

        currentElement = qName;
        // Each opening tag restarts the buffer, so at a closing tag it holds only the text read
        // since the latest opening tag, which for leaf elements is their own content.
        currentText = new StringBuilder();

        switch (currentElement) {
            case "Country":
                country = new Country();
                currentText = new StringBuilder();
                // A fresh list for each country keeps one country's destinations out of the next.
                country.setDestinationArrayList(new ArrayList<Destination>());
                break;

            case "Destination":
                destination = new Destination();
                break;
            default:
                currentText = new StringBuilder();
                break;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        // Stuff to do upon encountering a closing element.

        String currentText_str = currentText.toString();


        switch (qName) {

            // Code, Name and HotelCount are written into the Destination opened last, so these
            // elements must appear inside a Destination element.
            case "Code":
                destination.setCode(currentText_str);


                break;
            case "Name":
                destination.setName(currentText_str);

                break;
            case "HotelCount":
                // HotelCount must be numeric text; otherwise Double.parseDouble throws
                // NumberFormatException, which aborts the parse.
                destination.setHotelCount(Double.parseDouble(currentText_str));
                break;
            case "CountryName":
                country.setName(currentText_str);
                break;

            case "Destination":
                // CountryName comes before the destinations, so each takes its country's name.
                destination.setCountry(country.getName());
                country.getDestinationArrayList().add(destination);
                // The running total truncates each count to int: counts of 12.0 and 3.7 add up to
                // 15.
                country.setTotalHotelCount(country.getTotalHotelCount() + ((int) destination.getHotelCount()));
                break;
            case "Country":


                // Sorted once the country is complete, largest hotel count first, using
                // Double.compare so that fractional counts order correctly.
                Collections.sort(country.getDestinationArrayList(), new Comparator<Destination>() {
                    @Override
                    public int compare(Destination lhs, Destination rhs) {
                        return Double.compare(rhs.getHotelCount(), lhs.getHotelCount());
                    }
                });
                listCountry.add(country);
                break;
        }

        // Cleared so that no element name lingers once its tag has closed.
        currentElement = "";

    }

    @Override
    public void characters(char ch[], int start, int length)
            throws SAXException {
        // Collects the text of the current element; the parser may deliver
        // it in several chunks.
        if (currentText != null) {
            currentText.append(ch, start, length);
        }
    }
}
