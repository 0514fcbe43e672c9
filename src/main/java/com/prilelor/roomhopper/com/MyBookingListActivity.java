/*
 * Lists the user's saved bookings and keeps that list in step with the import and details screens.
 * onCreate parses the stored bookings XML into bookingList and wires the adapter, a click listener
 * that opens MyBookingDetailsActivity for any booking not marked "Cancelled", and a touch listener
 * that hides the keyboard. Results come back through onActivityResult: an imported booking is
 * merged by reference, and a booking cancelled on the details screen replaces the entry at the
 * index it was opened from. The current user from the launching Intent is passed on to both
 * screens.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MyBookingListActivity extends ActionBarActivity {
	
	private ListView bookingListView; 
	private ArrayList<BookingParsed> bookingList;
	private BookingListAdapter bookingAdapter;
	private User currentUser;
	
	/**
	 * Request codes that tell onActivityResult which screen returned; the values only need to
	 * differ.
	 */
	public static final int REQUEST_CODE_IMPORT_BOOKING = 8009; 
	public static final int REQUEST_CODE_FOR_BOOKING_DETAILS = 8010; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_booking_list);
		
		currentUser=(User) getIntent().getSerializableExtra("CURRENT_USER");
		bookingListView = (ListView) findViewById(android.R.id.list);
		 //read the saved bookings
         BookingXmlParser bookingParser=new BookingXmlParser();
         try {
			// If parsing throws, the exception is only logged, bookingList stays null and the list
			// has no adapter; onActivityResult checks for that case.
			bookingList=bookingParser.readDataFromXML(Utils.getBookingSavedXml(this));
			bookingAdapter=
					   new BookingListAdapter(this, R.layout.my_booking_item, bookingList);
		       bookingListView.setAdapter(bookingAdapter);
		       
		       bookingListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {

		           // Status is compared after trimming and case-sensitively; only a booking whose
		           // status reads exactly "Cancelled" cannot be opened.
		           @Override
		           public void onItemClick(AdapterView<?> parent, View view,
		                   int position, long id) {
		        	   
		        	   //Show the BOOKING MANAGE ACTIVITY
		        	   if(!bookingList.get(position).getBookingStatus().trim().equals("Cancelled"))
		        		   manageBooking(bookingList.get(position),position);
		           }
		       });
		       
		       bookingListView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Hide keypad
						 InputMethodManager imm = (InputMethodManager)getSystemService(
				                 Context.INPUT_METHOD_SERVICE);
						 View focused = getCurrentFocus();
						 if (focused != null)
				         	imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
						// Returning false leaves the event unconsumed, so the list still scrolls
						// and receives item clicks.
						return false;
					}
				});
	        	
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
         
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_my_booking_list, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.import_mybooking__icon) {
        	Intent importActivity = 
        			new Intent(this, ImportBookingActivity.class);
        	importActivity.putExtra("CURRENT_USER", currentUser);
        	startActivityForResult(importActivity, REQUEST_CODE_IMPORT_BOOKING);
        	return true;
        }
        return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int ResultCode, Intent data) {
		if ((requestCode == REQUEST_CODE_IMPORT_BOOKING) && (ResultCode == RESULT_OK)) {
			//get the imported booking
			BookingParsed new_booking_added=
					(BookingParsed) data.getSerializableExtra("NEW_BOOKING_ADDED");
			
			// A null list means the saved bookings never loaded, so the adapter and both listeners
			// are set up here with the imported booking as the only entry.
			if(bookingList==null){
				bookingList=new ArrayList<BookingParsed>();
				bookingList.add(new_booking_added);
				bookingAdapter=
						   new BookingListAdapter(this, R.layout.my_booking_item, bookingList);
			       bookingListView.setAdapter(bookingAdapter);
			       bookingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			           @Override
			           public void onItemClick(AdapterView<?> parent, View view,
			                   int position, long id) {

			        	//Show the BOOKING MANAGE ACTIVITY
			        	   if(!bookingList.get(position).getBookingStatus().trim().equals("Cancelled"))
			        	   		manageBooking(bookingList.get(position),position);
			           }
			       });
			       
			       bookingListView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Hide keypad
							 InputMethodManager imm = (InputMethodManager)getSystemService(
					                 Context.INPUT_METHOD_SERVICE);
							 View focused = getCurrentFocus();
							 if (focused != null)
					         	imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
							return false;
						}
					});
				
			}
			else
				searchBookingExistBeforeAdd(new_booking_added);
			
			// Reached in both branches; the adapter either was just created or already holds
			// bookingList, so the new or replaced entry appears.
			bookingAdapter.notifyDataSetChanged();
	       
	       Toast.makeText(getBaseContext(), 
	       		"Success Import Booking : "+new_booking_added.getBookingReference().toUpperCase(), 
	       		Toast.LENGTH_LONG).show();
	       
	    }

		if ((requestCode == REQUEST_CODE_FOR_BOOKING_DETAILS) && (ResultCode == RESULT_OK)) {
			//get the managed booking
			BookingParsed managed_booking=
					(BookingParsed) data.getSerializableExtra("MANAGED_BOOKING_RESULT");
			// This is the position handed to manageBooking, so the replacement lands in the slot
			// the booking was opened from.
			int index_on_list =
					(Integer) data.getSerializableExtra("MY_BOOKING_PARSED_INDEX_RESULT");
			
			bookingList.set(index_on_list, managed_booking);
			bookingAdapter.notifyDataSetChanged();
			
			String msg = "You have cancelled your booking. An email confirming your cancellation has been sent to:";
			  Toast.makeText(getBaseContext(),msg+" "+managed_booking.getUserBookingEmail(),
				       Toast.LENGTH_LONG).show();
		}
            
	} 
	
	/**
	 * Matches on the reference after trimming and lower-casing: an existing " ab12" and a new
	 * "AB12" match, so the entry is replaced in place; only the first match is replaced, and with
	 * no match the booking is appended.
	 */
	private void searchBookingExistBeforeAdd(BookingParsed newBookingRetrieved) {
		boolean booking_found=false;

		for(int i=0;i<bookingList.size();i++){
			BookingParsed b = bookingList.get(i);
			if(b.getBookingReference().trim().toLowerCase().
					equals(newBookingRetrieved.getBookingReference().trim().toLowerCase())){
				//replace with the retrieved booking
				bookingList.set(i, newBookingRetrieved);
				booking_found=true;
				break;
			}
		}
		
			if(!booking_found)
				bookingList.add(newBookingRetrieved);
			
	}

	 /*Manage the Booking*/ 
	private void manageBooking(BookingParsed bookingToMange,int index) {
		// Sends the list position with the booking so the details screen can return it for
		// write-back.
		Intent myBookingDetails=
				new Intent(this, MyBookingDetailsActivity.class);
		//Put extra before opening the activity
		myBookingDetails.putExtra("MY_BOOKING_PARSED_INDEX",index);
		myBookingDetails.putExtra("MY_BOOKING_PARSED", bookingToMange);
		myBookingDetails.putExtra("CURRENT_USER", currentUser);
		startActivityForResult(myBookingDetails, REQUEST_CODE_FOR_BOOKING_DETAILS);
	}
}
