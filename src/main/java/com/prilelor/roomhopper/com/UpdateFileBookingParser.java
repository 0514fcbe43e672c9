/*
 * Rebuilds the saved bookings XML one Request element at a time, putting in a new BookingStatus
 * for the request whose BookingReference matches the given one. updateBookingXml loads the stored
 * XML through Utils.getBookingSavedXml and parses it with this object as the handler. startElement
 * and endElement write each tag, its attributes and its trimmed text as CDATA into xmlBooking, and
 * each closing Request stores the rebuilt text in a map keyed by its reference. The map is
 * returned; nothing is written back here.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateFileBookingParser extends DefaultHandler{

	private String booking_reference,currentElement;
	
	/**
	 * Maps each reference to its rebuilt Request XML; a repeated reference keeps only the later
	 * Request, and the key is the reference as read, not upper-cased.
	 */
	private HashMap<String, String> bookingMap;
	
	private StringBuilder currentText;
	private StringBuilder xmlBooking;
	
	
	
	private String bookingReference_toEdit;
	private String newBookingStatus;
	/**
	 * Reset at each Request start, so after a parse it tells whether the last Request matched.
	 */
	private boolean bookingFound;
	
    private Context context;
	
	
    
    public UpdateFileBookingParser() {
		booking_reference="";
	}
	
	public HashMap<String, String> updateBookingXml(Context context,final String bookingReference,final String bookingStatus ) throws ParserConfigurationException, SAXException, IOException{
    	
		// Matching ignores case and surrounding spaces on both sides, so a given "ab12 " matches a
		// stored "AB12".
		this.bookingReference_toEdit=bookingReference.trim().toUpperCase();
		this.newBookingStatus=bookingStatus.trim();
		this.bookingFound=false;
		
		this.context=context;
    	
		SAXParserFactory factory=SAXParserFactory.newInstance();
		SAXParser parser=factory.newSAXParser();
		InputSource inputSource=new InputSource();
		inputSource.setEncoding("UTF-8");
		String xmlToAnalyse=Utils.getBookingSavedXml(context);
		inputSource.setCharacterStream(new StringReader(xmlToAnalyse));
		parser.parse(inputSource, this);
		
	 return bookingMap;
	}
	
	@Override
	public void startDocument() throws SAXException {
		bookingMap=new HashMap<String, String>();
		xmlBooking=new StringBuilder();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,Attributes attrs) throws SAXException {
		currentElement = qName;
		// Each start tag gets an empty text buffer, so a parent's text read before a child is
		// dropped.
		currentText = new StringBuilder();
		
		switch(currentElement){
		
		case "Request":
			       // A Request start discards anything gathered outside requests, such as the root
			       // start tag.
			       xmlBooking=new StringBuilder();
			       this.bookingFound=false;
			    break;
		default:

               break;
		}
		
		if(xmlBooking!=null){
			
			xmlBooking.append("<"+currentElement.trim());
			  
			  int length;
		      String name,value;
	          length = attrs.getLength();
	            
	        //     Each attribute
	            for (int i = 0; i < length; i++) {
	                name = attrs.getQName(i);         // Attr name 
	                value = attrs.getValue(i);        // Attr value
	               
	                // Attributes are written back in document order, each value wrapped in single
	                // quotes.
	                xmlBooking.append(" "+name+"='"+value+"' ");
	                
	            }
			
	            xmlBooking.append(">");
		  
		}
	  }
	  
	

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {

	   String chars_to_string=currentText.toString().trim();

	  switch (qName) {
			
			case "BookingReference":
				             // The status swap needs BookingReference to close before
				             // BookingStatus inside the same Request.
				             this.booking_reference=chars_to_string;
				             if(this.booking_reference.trim().toLowerCase().equals(this.bookingReference_toEdit.toLowerCase()))
				             {
				            	 this.bookingFound=true;
				             }
				             xmlBooking.append("<![CDATA["+this.booking_reference+"]]>");
			         break;
			case "BookingStatus":
						      // A matched request gets the new status even if its old one was
						      // empty; otherwise an empty status is written as an empty element.
						      if(this.bookingFound){
						    	  
						    	  xmlBooking.append("<![CDATA["+this.newBookingStatus+"]]>");
                               }else if(!chars_to_string.equals("")){
                            	  xmlBooking.append("<![CDATA["+chars_to_string+"]]>");
                               }
				             
			         break;
			case "Request":
					        // The closing tag is added here because the shared closing append
					        // below runs after the stored text is taken; that later append lands
					        // in the fresh builder, which the next Request start replaces.
					        xmlBooking.append("</"+qName+">");
				         	bookingMap.put(this.booking_reference, xmlBooking.toString());
					         
			                //Clean Data 
				        	this.booking_reference="";
					    	xmlBooking=new StringBuilder();
					break;
		    case "":
		    	
				break; 
			default:
				    // Only non-empty trimmed text is kept, so whitespace between child tags is not
				    // copied.
				    if(!chars_to_string.equals("")){
				      xmlBooking.append("<![CDATA["+chars_to_string+"]]>");
				    }
				    break;
			}
		
			
			//Fermer Balise 
			xmlBooking.append("</"+qName+">");
			
			currentElement="";
			currentText = new StringBuilder();
	}
	
	
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(currentText!=null){
			currentText.append(ch, start, length);
		}
	}
	
	
    /**
     * @return the bookingFound
     */
    public boolean isBookingFound() {
        return bookingFound;
    }
}
