/*
 * Helpers for the app's private internal storage, input validation and user-log XML. Plain text
 * files for currency, user log and final booking list go through writeToFile and readFromFile,
 * which print errors instead of throwing, and a failed read yields an empty string. Bookings are
 * kept as a Java-serialized HashMap from upper-cased booking reference to booking XML. saveBooking
 * updates that map and then regenerates the final booking list by concatenating every stored value
 * inside a BookingList element, which getBookingSavedXml reads back. Each validator returns false
 * on null and tests the trimmed input.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * This file holds a Java-serialized HashMap, not text, so it must be read with
	 * getBookingSavedXmlMap rather than readFromFile.
	 */
	public static final String MY_BOOKINGS_MAP = "myBookingsMap.rhf";
	public static final String USER_CURRENCY_XML = "currency.xml";
	
	public static final String USER_LOG_XML = "userLog.xml";
	public static final String BOOKING_LIST_FINAL_XML = "bookingList_final.xml";
	
	/**
	 * Stores the bitmap as JPEG at quality 100 and replaces any existing file. Failures, including
	 * a null bitmap, are printed and swallowed, and the file is closed either way.
	 */
	public final static void save_image_local(String file_name , Bitmap bmp, Context context){
		try {
			FileOutputStream out = context.getApplicationContext().openFileOutput(file_name, Context.MODE_PRIVATE);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * Returns null when the file is missing or reading throws; BitmapFactory.decodeStream also
	 * returns null when the data cannot be decoded.
	 */
	public static Bitmap getSavedImage(String file_name, Context context){
		Bitmap bitmap = null;
		try {
		    FileInputStream fis = context.openFileInput(file_name);
		    bitmap = BitmapFactory.decodeStream(fis);
		    fis.close();
		}
		catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Overwrites the currency file with the given code.
	 */
	public static final void saveCurrency(String currency,Context context){
		Utils.writeToFile(USER_CURRENCY_XML,currency, context);
	}
	
	public static final String retrieveCurrency(Context context){
		// readFromFile adds a newline after each line, so trim turns "EUR\n" into "EUR"; an empty
		// or missing file stores and returns "USD".
		String currency =  Utils.readFromFile(USER_CURRENCY_XML, context).trim();
		if (currency == null || currency.equals("")){
			saveCurrency("USD", context);
			currency =  "USD";
		}
		  
		return currency.trim();
	}

	/**
	 * MODE_PRIVATE replaces any existing file with the same name, and getBytes uses the platform
	 * default charset; errors are printed, not thrown.
	 */
	public static final void writeToFile(String filename,String data, Context context) {
        try {
            FileOutputStream outputStream = context.getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(data.getBytes());
            outputStream.close();
        } catch (Exception e) {
            System.out.println("Error writing on file : " + filename);
        }
    }

    /**
     * Every line, including the last, is followed by '\n', so a one-line file "USD" reads as
     * "USD\n". On an exception, lines already appended are still returned, and a missing file
     * gives "".
     */
    public static final String readFromFile(String filename, Context context) {
    	
    	StringBuilder sb = new StringBuilder();

        File file = new File(context.getFilesDir(), filename);

        try {
        	BufferedReader br = new BufferedReader(new FileReader(file));
    	    String line;

    	    while ((line = br.readLine()) != null) {
    	        sb.append(line);
    	        sb.append('\n');
    	    }
    	    br.close();
        } catch (Exception e) {
        	System.out.println("Error Reading From file : " + filename);
        }
	    sb.trimToSize();

        return sb.toString();
    }
    
    /**
     * Produces the same BookingList file that saveBooking rebuilds, replacing any earlier
     * contents.
     */
    public void saveBookingFromMapToFileXml(Context context){

    	StringBuilder allXml = new StringBuilder();
    	
    	allXml.append("<BookingList>");
    	
    	allXml.append(readOnlyXMLFromMapBookingFile(context));

    	allXml.append("</BookingList>");
    	
    	try {
            FileOutputStream outputStream = context.getApplicationContext().openFileOutput(BOOKING_LIST_FINAL_XML, Context.MODE_PRIVATE);
            outputStream.write(allXml.toString().getBytes());
            outputStream.close();
        } catch (Exception e) {
            System.out.println("Error writing on file : " + BOOKING_LIST_FINAL_XML);
        }
	}
    
    /**
     * Returns null instead of an empty map when the file is absent, unreadable or holds an unknown
     * class; callers must check for null.
     */
    public HashMap<String, String> getBookingSavedXmlMap(Context context){
		HashMap<String, String> myNewlyReadInMap;
    	try{
            FileInputStream fileInputStream = context.getApplicationContext().openFileInput(MY_BOOKINGS_MAP);
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                myNewlyReadInMap = (HashMap<String, String>) objectInputStream.readObject();
                objectInputStream.close();
            } finally {
                fileInputStream.close();
            }
	    } catch(FileNotFoundException fne){
	    	myNewlyReadInMap = null;
	    } catch (IOException e) {
	    	myNewlyReadInMap = null;
		} catch (ClassNotFoundException e) {
			myNewlyReadInMap = null;
		} 
    	
    	return myNewlyReadInMap;
	}

    /**
     * Loads the whole map, adds one entry and rewrites the whole file. Keys are upper-cased, so
     * "ab12" and "AB12" share one entry and a later save replaces the earlier XML. Returns true
     * only when the write finishes without an exception.
     */
    public boolean saveBookingOnMap(String bookingReferenceKey, String bookingDataXml, Context context){
    	
    	boolean success = false;
    	HashMap<String, String> myNewlyReadInMap = getBookingSavedXmlMap(context);
    	if (myNewlyReadInMap == null){
    		myNewlyReadInMap = new HashMap<String, String>();
    	}

    	myNewlyReadInMap.put(bookingReferenceKey.toUpperCase(), bookingDataXml);
    	String file = MY_BOOKINGS_MAP;
    	try {
            FileOutputStream outputStream = context.getApplicationContext().openFileOutput(file, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
                objectOutputStream.writeObject(myNewlyReadInMap);
                objectOutputStream.close();
            } finally {
                outputStream.close();
            }
            success = true;
        } catch (Exception e) {
            System.out.println("Error writing on file : " + file);
        }

    	return success;
    }
    
    /**
     * Values are concatenated in HashMap iteration order, which is unspecified, so bookings may
     * appear in any order; null values are skipped and a missing map gives "".
     */
    public String readOnlyXMLFromMapBookingFile(Context context){
    	
    	HashMap<String, String> myNewlyReadInMap = getBookingSavedXmlMap(context);
    	StringBuilder stb = new StringBuilder();
    	
    	if (myNewlyReadInMap != null){
			for (String key : myNewlyReadInMap.keySet()) {
				if (myNewlyReadInMap.get(key) != null) {
					stb.append(myNewlyReadInMap.get(key));
				}
			}
    	}
    	
    	return stb.toString();
	}
    
    /**
     * The final list is rebuilt only after the map save succeeds, so a failed save leaves the
     * previous BookingList file as it was.
     */
    public void saveBooking(String bookingReferenceKey,String dataToWrite, Context context){
    	boolean success = saveBookingOnMap(bookingReferenceKey, dataToWrite, context);
    	
    	if (success){
    		//Rebuild the final booking list from all saved bookings
    		String allBookingXMLformat = readOnlyXMLFromMapBookingFile(context);
    		//Add XML format putted in file
    		Utils.writeToFile(BOOKING_LIST_FINAL_XML,"<BookingList>"+allBookingXMLformat.toString()+"</BookingList>", context);
    	}
    	
    }
	
	/**
	 * The text returned ends with a newline added by readFromFile.
	 */
	public static final String getBookingSavedXml(Context context){
		return Utils.readFromFile(BOOKING_LIST_FINAL_XML, context);
	}
	
	/**
	 * Returns false when the file does not exist or cannot be deleted.
	 */
	public static final boolean removeFile(String filename, Context context){
		
		File dir = context.getFilesDir();
		File file = new File(dir, filename);
		
		return file.delete();
	}

	/**
	 * method is used for checking valid email id format.
	 * 
	 * @param target
	 * @return boolean true for valid false for invalid
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}
	
	/**
	 * Accepts letters, Latin accented letters and commas as word characters, with words separated
	 * by a space, a hyphen, an apostrophe, or any character followed by a space.
	 */
	public final static boolean isValidateStringAddress(String txt) {
		if (txt == null) {
			return false;
		} else {
			txt = txt.trim();
	    	Pattern pattern;
			// The ^ and $ anchors make find() test the whole trimmed text, and both parts of the
			// pattern are optional, so an empty or all-space input returns true.
			pattern = Pattern.compile("^([a-zA-Z,\\u0080-\\u024F]+(?:. |-| |'))*[a-zA-Z\\u0080-\\u024F]*$", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(txt);
			
			return matcher.find();
		}
	}
	
	public final static boolean isValidateCiyName(String txt) {
		if (txt == null) {
			return false;
		} else {
			txt = txt.trim();
	    	Pattern pattern;
			// Uses the same pattern as isValidateStringAddress without the comma, so "Abu Dhabi"
			// matches and "Abu, Dhabi" does not.
			pattern = Pattern.compile("^([a-zA-Z\\u0080-\\u024F]+(?:. |-| |'))*[a-zA-Z\\u0080-\\u024F]*$", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(txt);
			
			return matcher.find();
		}
	}
	
	public final static boolean isValidateNames(String txt) {
		if (txt == null) {
			return false;
		} else {
			txt = txt.trim();
	    	Pattern pattern;
			// Requires at least one character and allows only letters of any script, spaces, dots,
			// apostrophes and hyphens, so "" returns false and "O'Neil-Smith" returns true.
			pattern = Pattern.compile("^[\\p{L} .'-]+$", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(txt);
			
			return matcher.find();
		}
	}
	
	public final static boolean isValidCellPhone(String number)
	{
		if (number == null) {
			return false;
		} else {
			number = number.trim();
			// Android's Patterns.PHONE must match the entire trimmed number, so any surrounding
			// text makes it fail.
			return android.util.Patterns.PHONE.matcher(number).matches();
		}
	}
	
	/**
	 * Builds one UserLogData XML element, taking destination and room, adult and child counts from
	 * the user and dates, nights and holder details from the booking. The destination must already
	 * be set on the user.
	 */
	public final static String getXmlUserLog(User userTmp, Booking b){
		StringBuilder stb = new StringBuilder();
		String destCode = userTmp.getLastDestinationSelected().getCode();
		String destName = userTmp.getLastDestinationSelected().getName();
		String checkin = new ManageDate(b.getCheckin()).getDateString();
		String checkout = new ManageDate(b.getCheckout()).getDateString();
		String night = String.valueOf(b.getNight());
		String roomCount = String.valueOf(userTmp.getRoomCountSelection());
		String adults = String.valueOf(userTmp.getAdultCountSelection());
		String children = String.valueOf(userTmp.getChildCountSelection());
		// UserId is always written empty and Logued always as "N", whatever the user's state.
		String userId = ""; 
		String firstName = b.getHolder_firstName(); 
		String lastName = b.getHolder_lastName();
		String email = b.getHolder_email();
		String phone = b.getHolder_phone(); //mobile info
		String is_partner = b.isHolder_is_partnerYN();
		String isLogued = "N";
		
		stb.append("<UserLogData>");
		// Each value is wrapped in CDATA so characters such as < and & remain literal text inside
		// the element.
		stb.append("<DestinationCode>"+ "<![CDATA[" +destCode+"]]>"+"</DestinationCode>");
		stb.append("<DestinationName>"+ "<![CDATA[" +destName+"]]>"+"</DestinationName>");
		stb.append("<CheckIn>"+ "<![CDATA[" +checkin+"]]>"+"</CheckIn>");
		stb.append("<CheckOut>"+ "<![CDATA[" +checkout+"]]>"+"</CheckOut>");
		stb.append("<Night>"+ "<![CDATA[" +night+"]]>"+"</Night>");
		stb.append("<RoomCount>"+ "<![CDATA[" +roomCount+"]]>"+"</RoomCount>");
		stb.append("<Adults>"+ "<![CDATA[" +adults+"]]>"+"</Adults>");
		stb.append("<Children>"+ "<![CDATA[" +children+"]]>"+"</Children>");
		stb.append("<UserId>"+ "<![CDATA[" +userId+"]]>"+"</UserId>");
		stb.append("<FirstName>"+ "<![CDATA[" +firstName+"]]>"+"</FirstName>");
		stb.append("<LastName>"+ "<![CDATA[" +lastName+"]]>"+"</LastName>");
		stb.append("<Email>"+ "<![CDATA[" +email+"]]>"+"</Email>");
		stb.append("<Phone>"+ "<![CDATA[" +phone+"]]>"+"</Phone>");
		stb.append("<Partner>"+ "<![CDATA[" +is_partner+"]]>"+"</Partner>");
		stb.append("<Logued>"+ "<![CDATA[" +isLogued+"]]>"+"</Logued>");
		stb.append("</UserLogData>");
		
		
		return stb.toString();
	}
	
	/**
	 * Replaces the stored log; initFomLogFile reads this file on its next call.
	 */
	public final static void saveUserLog(String userLogXml, Context context){
		Utils.writeToFile(USER_LOG_XML,userLogXml, context);
	}
}
