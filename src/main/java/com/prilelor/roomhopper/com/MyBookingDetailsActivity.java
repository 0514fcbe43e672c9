/*
 * Shows one saved booking in detail and lets the user cancel it through the booking server.
 * onCreate fills the screen from the booking, user and list index passed in the launching Intent.
 * Confirming the cancel dialog builds an XML request, which RequestCancellationTask posts off the
 * UI thread while a progress bar and overlay are shown and the cancel button is disabled; the
 * reply goes to checkAndSaveResult. If the server confirms and the stored booking is rewritten,
 * the activity returns the updated booking and its index as its result and finishes; if the stored
 * booking cannot be found, it sends the user to ImportBookingActivity instead.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MyBookingDetailsActivity extends ActionBarActivity {
	
	/**
	 * Booking passed in by the caller; its status is changed in place when cancellation succeeds,
	 * and it is the object returned as the result.
	 */
	private BookingParsed myBookingParsed;
	private ArrayList<Room> roomList; 
	private ListView roomListView;
	private MyBookingRoomsAdapter myBookingRoomsAdapter;
	/**
	 * User passed in by the caller; supplies the currency and identity fields of the cancellation
	 * request and is forwarded to the import screen.
	 */
	private User currentUser;
	private TextView tv;
	/**
	 * Reused for three dates in turn (check-in, check-out, then the cancellation deadline), so
	 * each section reads it right after it is rebuilt.
	 */
	private ManageDate manageDate;
	private Button cancelBooking_btn;
	/**
	 * Position of this booking in the caller's list; it is sent back unchanged so the caller can
	 * replace the entry in the same slot.
	 */
	private int booking_index_on_list;
	private ProgressBar progressBar;
	private Utils utils;
	/**
	 * Overlay shown together with the progress bar while the request runs.
	 */
	private View bg_view;
    /**
     * Endpoint for the XML cancellation request; passed as the first task parameter.
     */
    public static final  String CANCELLATION_URL_BOOKING =
	        "https://api.booking-service.example/app.requestListner/cancelBooking.php";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_booking_details);
		roomList = new  ArrayList<Room>();
		utils = new Utils();
		Intent parentIntent = getIntent();
		// Extras are read by the keys that MyBookingListActivity.manageBooking uses; the index is
		// unboxed from Integer, so launching without it throws here.
		myBookingParsed=(BookingParsed) parentIntent.getSerializableExtra("MY_BOOKING_PARSED");
		currentUser=(User) parentIntent.getSerializableExtra("CURRENT_USER");
		booking_index_on_list=(Integer) parentIntent.getSerializableExtra("MY_BOOKING_PARSED_INDEX");
		// Replaces the empty list created above with the booking's own rooms, so the adapter shows
		// exactly those.
		roomList=myBookingParsed.getListRooms();
		
		roomListView = (ListView) findViewById(android.R.id.list);
		myBookingRoomsAdapter=
                new MyBookingRoomsAdapter(this, R.layout.my_booking_detail_room_item, roomList);
		roomListView.setAdapter(myBookingRoomsAdapter);
		cancelBooking_btn = (Button) findViewById(R.id.cancelBooking_btn);
		progressBar = (ProgressBar) findViewById(R.id.progressCancellationAction);
		bg_view=findViewById(R.id.tent);
		
//BOOKING DETAILS DATA
		
		tv=(TextView) findViewById(R.id.booking_number);
		tv.setText(myBookingParsed.getBookingReference());
		
		tv=(TextView) findViewById(R.id.booking_pin_code);
		tv.setText(myBookingParsed.getPinCode());
		
		tv=(TextView) findViewById(R.id.booking_hotel_name_text);
		tv.setText(myBookingParsed.getHotelName());
		
		tv=(TextView) findViewById(R.id.booking_city_name_text);
		tv.setText(myBookingParsed.getCityName());
		
		manageDate = new ManageDate(myBookingParsed.getCheck_in());
		tv=(TextView) findViewById(R.id.day_checkin_number);
		tv.setText(manageDate.getDayNum());
		
		tv=(TextView) findViewById(R.id.month_checkin_name);
		tv.setText(manageDate.getMonthName());
		
		tv=(TextView) findViewById(R.id.day_checkin_name);
		tv.setText(manageDate.getDayName());
		
		manageDate = new ManageDate(myBookingParsed.getCheck_out());
		tv=(TextView) findViewById(R.id.day_checkout_number);
		tv.setText(manageDate.getDayNum());
		
		tv=(TextView) findViewById(R.id.month_checkout_name);
		tv.setText(manageDate.getMonthName());
		
		tv=(TextView) findViewById(R.id.day_checkout_name);
		tv.setText(manageDate.getDayName());
		

		// The deadline uses a different formatter on the parsed date, not the three-part display
		// used for check-in and check-out.
		manageDate=new ManageDate(myBookingParsed.getCancellation());
		tv=(TextView)findViewById(R.id.cancellationDate);
	    tv.setText("Cancellation date deadline: "+
	                manageDate.getConfirmationDateCheckin_out(manageDate.getDate()));
		
		tv=(TextView)findViewById(R.id.finalPrice_booking);
		// Example: a final price of 200 and a discount value of 150 put the formatted 150 in the
		// main view and the formatted 200, struck through, in the second view; a discount of zero
		// or less leaves only the final price.
		String finalPriceNoDiscount =  myBookingParsed.getFromatedPrice(myBookingParsed.getFinalPrice());
		tv.setText(finalPriceNoDiscount);
		if(myBookingParsed.getBookingDiscount()>0){
			String newPriceDiscount =  myBookingParsed.getFromatedPrice(myBookingParsed.getBookingDiscount());
			tv.setText(newPriceDiscount);
			TextView fullPriceView=(TextView) findViewById(R.id.finalPrice_booking_discount);
			fullPriceView.setVisibility(View.VISIBLE);
			fullPriceView.setText(finalPriceNoDiscount);
			fullPriceView.setPaintFlags(fullPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			fullPriceView.setTextColor(Color.parseColor("#2e333e"));
			fullPriceView.setTextSize(15);
		}
		
		
		
		// Non-refundable bookings get the cancel button disabled, zero-sized and invisible, so
		// cancelBooking cannot be reached from it.
		if(myBookingParsed.isNonRefundableBooking()){
			Button btn = (Button) findViewById(R.id.cancelBooking_btn);
			btn.setEnabled(false);
			btn.setHeight(0);
			btn.setWidth(0);
			btn.setText("");
			btn.setTextSize(0);
			btn.setBackgroundColor(Color.TRANSPARENT);
			btn.setVisibility(View.INVISIBLE);
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_my_booking_details, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Takes a View so it can serve as the button's click handler; the request is built and sent
	 * only when the user confirms the dialog.
	 */
	public void cancelBooking(View view){
		new AlertDialog.Builder(this)
	    .setTitle("Whould you cancel this booking?")
	    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {

	        	//Send the data and the booking precious data to cancel 
	        	
	            // Build the request data
	          StringBuilder stb = new StringBuilder();
	          stb.append("<Request>");
	          stb.append("<Source>");
	          stb.append("<RequestorID ");
	          stb.append("Client='CLIENT_ID_PLACEHOLDER' ");
	         
	          stb.append("EMailAddress='app-client@mail.example' ");
	          stb.append("Password='PASSWORD_PLACEHOLDER' ");
	          stb.append("Version='A_V2.7' ");
	          stb.append("/> ");
	                stb.append("<RequestorPreferences "); 
	                 
	        stb.append("Language='EN' "); 
	        // Currency comes from the user's setting, upper-cased; a null currency would throw
	        // here before anything is sent.
	        stb.append("Currency='"+currentUser.getUserCurrency().toUpperCase()+"' ");  
	         stb.append("Country='AE' ");
	        
	        stb.append("/> "); 
	           stb.append("</Source>");
	           
	           stb.append("<RequestCancellationBooking>"); 
	           stb.append("<User>");
	           
	           stb.append("<Id><![CDATA["+currentUser.getId()+"]]></Id>");
	           stb.append("<FirstName><![CDATA["+currentUser.getFirst_name()+"]]></FirstName>");
	           stb.append("<LastName><![CDATA["+currentUser.getLast_name()+"]]></LastName>");
	           stb.append("<Email><![CDATA["+currentUser.getEmail()+"]]></Email>");
	           
	          stb.append("</User>");
	            stb.append("<Booking>");
	          stb.append("<BookingReference><![CDATA["+myBookingParsed.getBookingReference()+"]]></BookingReference>");
	          stb.append("<PinCode><![CDATA["+myBookingParsed.getPinCode()+"]]></PinCode>");
	          
	            stb.append("</Booking>"); 
	        
	            stb.append("</RequestCancellationBooking>");
	           stb.append("</Request>");
	          
	          // Sends only when a network is available; otherwise a toast appears and the dialog
	          // simply closes.
	          sendServerRequest(stb.toString());
	          
	          
	        }
	    })
	    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
	        // Empty listener: choosing "no" only dismisses the dialog.
	        public void onClick(DialogInterface dialog, int which) {
	           
	        }
	    })
	    .setIcon(android.R.drawable.ic_dialog_alert)
	     .show();
	}
	
/**
 * Handles the server reply. Only a positive cancellation changes local state. A reply that
 * cannot be parsed is logged and shows the same alert as a refusal.
 */
private void checkAndSaveResult(String responseXML) {
		
		CancellationXmlParser cancellationParser=
				new CancellationXmlParser();
	    try {
			boolean is_cancelled=
					cancellationParser.readDataFromXML(responseXML);
			
			if(is_cancelled){
				// Status is set on the in-memory booking before the stored copy is rewritten, so
				// the booking returned to the caller already reads "Cancelled".
				myBookingParsed.setBookingStatus("Cancelled");
				UpdateFileBookingParser update=
						new UpdateFileBookingParser();
				// The map holds the rewritten booking XML keyed by reference; a null map or an
				// empty string leaves the screen open with no message.
				HashMap<String, String> newXmlBookingMap=
						update.updateBookingXml(getBaseContext(), 
								myBookingParsed.getBookingReference(), "Cancelled");
				
				if(newXmlBookingMap!=null){
					String newXml=newXmlBookingMap.get(myBookingParsed.getBookingReference());
					if(!newXmlBookingMap.get(myBookingParsed.getBookingReference()).
							equals("")){
						//if booking Found save the new XML, else user MUST Reimport
						//this booking to up-date
						if(!update.isBookingFound()){
							 // The dialog has only a positive button; accepting opens the import
							 // screen prefilled with reference, PIN and user and closes this one
							 // without setting a result.
							 new AlertDialog.Builder(this)
							    .setTitle("Booking Cancelled")
							    .setMessage("Please import your booking to be up to date")
							    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int which) {
										Intent importApdatedBooking=
												new Intent(getApplicationContext(), 
														ImportBookingActivity.class);
										importApdatedBooking.
										putExtra("MY_BOOKING_REFERENCE", myBookingParsed.getBookingReference());
										importApdatedBooking.
										putExtra("MY_BOOKING_PINCODE", myBookingParsed.getPinCode());
										importApdatedBooking.
										putExtra("CURRENT_USER", currentUser);
										
										startActivity(importApdatedBooking);
										finish();
									}
							    })
							    .setIcon(android.R.drawable.ic_dialog_alert)
							     .show();
						}else{
							// The stored booking is saved under the upper-cased reference.
							utils.saveBooking(myBookingParsed.getBookingReference().toUpperCase(),
									newXml,getBaseContext());
							
							// Reuses the launching Intent as the result; these two keys are the
							// ones MyBookingListActivity.onActivityResult reads for
							// REQUEST_CODE_FOR_BOOKING_DETAILS.
							Intent i = getIntent();
							i.putExtra("MANAGED_BOOKING_RESULT", myBookingParsed);
							i.putExtra("MY_BOOKING_PARSED_INDEX_RESULT", booking_index_on_list);
							setResult(RESULT_OK, i);
							finish();
						}
					}
				}
					

		           
        	}else{
        		showAlert_Message("Error", "The Booking cannot be cancelled, please try again");
        	}
	} catch (ParserConfigurationException | SAXException | IOException e) {
		e.printStackTrace();
		showAlert_Message("Error", "The Booking cannot be cancelled, please try again");
	}
	}
	
	/**
	 * True only when there is an active network that is connected or connecting; null network info
	 * counts as offline.
	 */
	protected boolean isOnline() {
	      ConnectivityManager cm =
	          (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo netInfo = cm.getActiveNetworkInfo();
	      if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	          return true;
	      }
	      return false;
	  }
	
	private void sendServerRequest(String xmlRequest) {
        //check if the Network is available then start processing the search request 
        if(isOnline()){
        	// The URL and XML become params[0] and params[1] in doInBackground, so their order
        	// matters.
        	new RequestCancellationTask().execute(CANCELLATION_URL_BOOKING, xmlRequest);
        }else{
              Toast.makeText(this, "Network isn't available", Toast.LENGTH_LONG).show();
        }
    }
	
	/**
	 * Hides the keyboard only when a view has focus, because the window token comes from that
	 * view.
	 */
	private void hideKeyBord() {
		// Hide keypad
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View focused = getCurrentFocus();
		if (focused != null) {
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}
	
	 /**
	  * Inner task so its callbacks can reach the activity's views and methods; the pre and post
	  * steps run on the UI thread and the network call runs on a worker thread.
	  */
	 protected class RequestCancellationTask extends AsyncTask<String, String, String>{
	   	  
	   	   
	   	 /**
	   	  * Disabling the button first keeps a second request from starting while one is in flight.
	   	  */
	   	 @Override
	   	    protected void onPreExecute() {
	             //show ProgressBar
	   		  cancelBooking_btn.setEnabled(false);
	           progressBar.setVisibility(View.VISIBLE);
	           bg_view.setVisibility(View.VISIBLE);
	         //Close Any Keybord
	  		   hideKeyBord();
	          }
	   	   
	   	   
	   	 @Override
		protected String doInBackground(String... params) {


			// Blocking network call; onPostExecute treats a null return as no response.
			return HttpManager.getData(params[0], params[1]);
		    

			
			
			
		}
	   	  
	   	 @Override
	   	    protected void onPostExecute(String result) {
	   	         // Parse the returned XML document to retrieve the requested
	   	         // information
	   	        
	   		 if (result != null) {
	   			// checkAndSaveResult may already have called finish; the progress views are still
	   			// hidden and the button re-enabled below.
	   			checkAndSaveResult(result);
	   			}
	   		 else{
   				//No response received
   				showAlert_Message("Ooops! Something went wrong", "Please check your internet "
   						+ "connection while we check our servers");
   			}
	   		 // Runs after both branches, so the button is usable again after a failed or refused
	   		 // attempt.
	   		 progressBar.setVisibility(View.INVISIBLE);
	   		 bg_view.setVisibility(View.INVISIBLE);
	   		 cancelBooking_btn.setEnabled(true);
	   	    }
	   }
	 
	 /**
	  * Generic alert whose single button only dismisses it.
	  */
	 protected void showAlert_Message(String title,String msg) {
			new AlertDialog.Builder(this)
		    .setTitle(title)
		    .setMessage(msg)
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }
		    })
		    .setIcon(android.R.drawable.ic_dialog_alert)
		     .show();
		   
			
			
		}

}
