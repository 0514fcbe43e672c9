/*
 * Lets the user fetch an existing booking by its reference and a four-character pin. It builds an
 * XML request from the user in the intent and the typed values, then posts it off the UI thread
 * through RequestTask. A parsed booking is accepted when it has a non-empty pin and the parser
 * reports no error. It is then stored under the upper-cased reference and returned to the caller
 * with RESULT_OK. When the intent carries both a reference and a pin, onCreate fills the fields
 * and starts the import at once, and err_msg is the one indicator shown for bad input, parse
 * failure or a rejected booking.
 */
package com.prilelor.roomhopper.com;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ImportBookingActivity extends ActionBarActivity {

	public static String RETREIVE_BOOKING_URL="https://api.booking-service.example/app.requestListner/retreiveBooking.php";
	private EditText booking_number_ed;
	private EditText booking_pincode_ed;
	/**
	 * Space-stripped values captured when the import starts; booking_number_txt is read again when
	 * the response arrives, where it becomes the storage key.
	 */
	private String booking_number_txt;
	private String booking_pincode_txt;	
	/**
	 * Holds the last parsed booking, and is assigned even when the response is then rejected.
	 */
	private BookingParsed currentImportedBooking;
	private TextView err_msg;
	private Button import_btn;
	private ProgressBar progressBar;
	private User currentUser;
	private View bg_view;

	
	private Utils utils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_booking);			
		
		Intent parentIntent=getIntent();
	    // importBooking reads the currency, id, names and email from this object without a null
	    // check, so every caller must pass CURRENT_USER.
	    currentUser=(User)parentIntent.getSerializableExtra("CURRENT_USER");	
		booking_number_ed= (EditText)findViewById(R.id.booking_number);	   
		booking_pincode_ed = (EditText)findViewById(R.id.pincode);
		err_msg=(TextView)findViewById(R.id.error_msg);
		import_btn=(Button) findViewById(R.id.import_btn_action);
		progressBar = (ProgressBar)findViewById(R.id.progressBarRetrieveBooking);
		bg_view=findViewById(R.id.bg_view);
		utils= new Utils();
		
		//In case of user want to cancel the booking, we'll fill the booking_number and booking_pincode from booking details
		String BookingReferencePassedFromBookingDetailsOnCancellation = (String) parentIntent.getSerializableExtra("MY_BOOKING_REFERENCE");
		String PinCodePassedFromBookingDetailsOnCancellation = (String) parentIntent.getSerializableExtra("MY_BOOKING_PINCODE");
		if(BookingReferencePassedFromBookingDetailsOnCancellation != null) booking_number_ed.setText(BookingReferencePassedFromBookingDetailsOnCancellation);
		if(PinCodePassedFromBookingDetailsOnCancellation != null) booking_pincode_ed.setText(PinCodePassedFromBookingDetailsOnCancellation);	
		
		// The import starts on its own only when both extras are present; the view argument is not
		// read by importBooking, so a null focus here does no harm.
		if(BookingReferencePassedFromBookingDetailsOnCancellation !=null && PinCodePassedFromBookingDetailsOnCancellation !=null) {
			//retrieve button clicked automatically
			importBooking(getCurrentFocus());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_import_booking, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	public void importBooking(View view) {
		//validate input
		err_msg.setVisibility(View.INVISIBLE);
		// Only space characters are removed, e.g. "AB 12 34" becomes "AB1234"; tabs or other
		// whitespace stay.
		booking_number_txt=booking_number_ed.getText().toString().replace(" ", "");
		booking_pincode_txt=booking_pincode_ed.getText().toString().replace(" ", "");
		
		if(!booking_number_txt.equals("") ) {
			//check if the pin code set as not correct
			if(booking_pincode_txt.equals("") || booking_pincode_txt.length()!=4){
				err_msg.setVisibility(View.VISIBLE);
			}else {
				//Building Xml Send Request
				String requestorInfoNode="<Source><RequestorID Client='CLIENT_ID' "
										+"EMailAddress='app@booking-client.example' "
										+"Password='PASSWORD_PLACEHOLDER' /> "
										+"<RequestorPreferences Language='EN' "
										+"Currency='"+currentUser.getUserCurrency().toUpperCase()+"' "
										+"Country='AE' /> "
										+"</Source>";
		    		
				// Each user value is wrapped in CDATA so markup characters travel as text; the id
				// goes in as-is without escapeCdata.
				String userNode="<User>" +"<Id><![CDATA["+currentUser.getId()+"]]></Id>"
				+"<FirstName><![CDATA["+escapeCdata(currentUser.getFirst_name())+"]]></FirstName>" 
				+"<LastName><![CDATA["+escapeCdata(currentUser.getLast_name())+"]]></LastName>"
				+"<Email><![CDATA["+escapeCdata(currentUser.getEmail())+"]]></Email>"
				+"</User>";
				
				String bookingNode="<RetreiveBooking>"
						+"<BookingNumber><![CDATA["+escapeCdata(booking_number_txt)+"]]></BookingNumber>"
						+"<pinCode><![CDATA["+escapeCdata(booking_pincode_txt)+"]]></pinCode>"
						+"</RetreiveBooking>";
				
				//building the root node
				StringBuilder root=new StringBuilder();
				root.append("<Request>");	
				root.append(requestorInfoNode);
				root.append(userNode);
				root.append(bookingNode);
				root.append("</Request>");	
				sendServerRequest(root.toString());
			}
		} else{err_msg.setVisibility(View.VISIBLE);}
	}

	//splitting any CDATA terminator so the value cannot close its section early
	private static String escapeCdata(Object value){
		// For example, "a]]>b" becomes "a]]]]><![CDATA[>b", which closes one section after "a]]"
		// and opens another holding ">b", so the parsed text reads "a]]>b"; a null value is sent
		// as the text "null".
		return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
	}
	
	private void sendServerRequest(String requestXML){
		// When offline only a toast appears; the button stays enabled and nothing is sent.
		if(isOnline()){
			//Disabling the button
			
			import_btn.setEnabled(false);
			RequestTask search = new RequestTask();
			// The URL and body are passed in this order and read back as uri[0] and uri[1] in
			// doInBackground.
			search.execute(RETREIVE_BOOKING_URL, requestXML);
		}
		else {
			Toast.makeText(this, "Network isn't available", Toast.LENGTH_LONG).show();	
		}
	}
	
	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting already counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting())
		{
			return true;
		}
		return false;
	}
	
	protected void showAlert_Message(String title,String msg){
		new AlertDialog.Builder(this)
	    .setTitle(title)
	    .setMessage(msg)
	    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	        // The listener is empty, so the button only dismisses the dialog.
	        public void onClick(DialogInterface dialog, int which) {}})
	    .setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	protected class RequestTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			//Enabled the progress bar
			progressBar.setVisibility(View.VISIBLE);
			bg_view.setVisibility(View.VISIBLE);
			// The keyboard is hidden so the progress bar and background overlay are not covered.
			hideKeyBord();
		}
		@Override
		protected String doInBackground(String... uri) {
			// Runs on a worker thread; a null return is treated as a network failure in
			// onPostExecute.
			return HttpManager.getData(uri[0],uri[1]);
		}
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
				// checkAndSaveResult may call finish(), yet the lines below still run and reset
				// the progress views and button.
				checkAndSaveResult(result);
			}else{
				 showAlert_Message("Ooops! Something went wrong", "Please check your internet connection while we check our servers");
			}
			
			//Disabling the progress bar
			progressBar.setVisibility(View.INVISIBLE);
			bg_view.setVisibility(View.INVISIBLE);
			import_btn.setEnabled(true);
			
		}
		@Override
		protected void onProgressUpdate(String... values) {}
	}
	
	private void checkAndSaveResult(String xml){
		BookingXmlParser bookingDataParsed = new BookingXmlParser();
		try {
			
			currentImportedBooking=bookingDataParsed.readOnlyBookingFromXML(xml);
			// Three conditions must hold for acceptance: a non-null booking, a non-empty pin code,
			// and no error flag set by the parser.
			if(currentImportedBooking!=null && currentImportedBooking.getPinCode().length()>0 && !bookingDataParsed.isErrorRetrieveBooking()){
					//saving the XML of this booking
					utils.saveBooking(booking_number_txt.toUpperCase(),xml,this.getBaseContext());
					//finish happily
					getIntent().putExtra("NEW_BOOKING_ADDED", currentImportedBooking);
					setResult(Activity.RESULT_OK,getIntent());
					finish();
					
					
				}else {
					err_msg.setVisibility(View.VISIBLE);
				}
				
		}
		catch (ParserConfigurationException | SAXException | IOException e) { e.printStackTrace(); err_msg.setVisibility(View.VISIBLE); }
		
	}
	private void hideKeyBord(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// When no view has focus there is no window token to use, so the keyboard is left as it
		// is.
		if(imm !=null && getCurrentFocus()!=null)
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
}
