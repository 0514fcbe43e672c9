/*
 * Drives one confirmation round trip. onCreate reads the User and Booking extras and sends the
 * booking's confirmation XML at once. RequestConfirmationTask posts it through HttpManager.getData
 * off the main thread, then hands the answer back on the main thread to checkAndSaveResult. That
 * method parses the answer with BookingXmlParser, saves the booking and the user log through
 * Utils, and reveals the confirmation details. The progress bar and the bg_view overlay stay
 * visible from onPreExecute until the answer has been handled.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

/**
 * Sends the booking built on the previous screens to the server. When the server confirms it,
 * the returned booking and the user's log are saved and the reference and PIN are shown.
 */
public class ConfirmationBookingActivity extends ActionBarActivity {

	/**
	 * Passed to HttpManager.getData as the first task parameter; the request XML is the second.
	 */
	public static final String CONFIRMATION_BOOKING_URL =
			"https://api.booking-service.example/app.requestListner/confirmBooking.php";
	private User currentUser;
	private Booking currentBooking;
	private ProgressBar progressBar;
	private View bg_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation_booking);
		// Both extras come from CreditCardActivity.ConfirmBooking.
		currentUser = (User) getIntent().getSerializableExtra("CURRENT_USER");
		currentBooking = (Booking) getIntent().getSerializableExtra("CURRENT_BOOKING");
		progressBar = (ProgressBar) findViewById(R.id.progressConfirmBooking);
		bg_view = findViewById(R.id.bg_view);
		// The request goes out as soon as the screen is created, and this is the only call that
		// sends it.
		sendServerRequest(currentBooking.getConfirmationRequestXml());
	}

	private void sendServerRequest(String requestXml) {
		if (isOnline()) {
			new RequestConfirmationTask().execute(CONFIRMATION_BOOKING_URL, requestXml);
		} else {
			// Offline, only a toast is shown: no task starts, the overlay never appears, and the
			// details stay hidden.
			Toast.makeText(this, "Network isn't available", Toast.LENGTH_LONG).show();
		}
	}

	protected boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network at all.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * The answer is the booking as the server stored it. It is saved as received, under the
	 * upper-cased reference, as ImportBookingActivity saves a retrieved one.
	 */
	private void checkAndSaveResult(String xml) {
		BookingXmlParser parser = new BookingXmlParser();
		BookingParsed confirmed = null;
		try {
			// Any parse failure, from malformed XML to an unreadable FinalPrice, leaves confirmed
			// null and is reported as not confirmed.
			confirmed = parser.readOnlyBookingFromXML(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An Errors element counts as a refusal even when a Request was also read from the same
		// answer.
		if (confirmed == null || parser.isErrorRetrieveBooking()) {
			showAlert_Message("Booking not confirmed", "The booking could not be confirmed, please try again");
			return;
		}
		// Only a confirmed booking gets past the check above. A refused or failed request
		// therefore writes neither the booking nor the user log, and both files stay empty.
		new Utils().saveBooking(confirmed.getBookingReference().toUpperCase(), xml, getBaseContext());
		// The log is built from the data that was sent (the current user and booking), not from
		// the parsed answer.
		Utils.saveUserLog(Utils.getXmlUserLog(currentUser, currentBooking), getBaseContext());

		((TextView) findViewById(R.id.confirmation_booking_reference)).setText(confirmed.getBookingReference());
		((TextView) findViewById(R.id.confirmation_pin_code)).setText(confirmed.getPinCode());
		((TextView) findViewById(R.id.confirmation_date)).setText(new ManageDate(new Date()).getConfirmationDate());
		// The details are revealed only here, after both files have been written.
		findViewById(R.id.confirmation_details).setVisibility(View.VISIBLE);
	}

	/**
	 * The single button has an empty listener, so tapping it only dismisses the dialog.
	 */
	protected void showAlert_Message(String title, String msg) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	/**
	 * Takes the URL and the request XML as its parameters; the result is the answer text, or null
	 * when none came back.
	 */
	protected class RequestConfirmationTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			bg_view.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpManager.getData(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null answer gets the connection alert, which is kept apart from a server refusal.
			if (result != null) {
				checkAndSaveResult(result);
			} else {
				showAlert_Message("Ooops! Something went wrong", "Please check your internet connection while we check our servers");
			}
			// The overlay is hidden after either outcome.
			progressBar.setVisibility(View.INVISIBLE);
			bg_view.setVisibility(View.INVISIBLE);
		}
	}
}
