package com.prilelor.roomhopper.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a user does: taps views, follows the activities it starts, and lets the main
 * looper and the background requests to the stand-in server run.
 */
final class Flow {

	private Flow() {
	}

	/** Runs the main looper until the condition holds, waiting for background work. */
	static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void tap(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts, on screen, the activity that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Hands the result that a finished child set back to the activity that started it. */
	static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void type(View parent, int id, String value) {
		EditText field = (EditText) parent.findViewById(id);
		field.requestFocus();
		field.setText(value);
	}

	static String dialogTitle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null
				: ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
	}

	static void clickDialog(int which) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a date in the date dialog that the tapped view opens. */
	static void pickDate(Activity activity, int id, Calendar date) {
		tap(activity, id);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Calendar inDays(int days) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, days);
		return date;
	}

	/** The row at the position, scrolled into view as a user would. */
	static View row(ListView list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Runs the step with the server setting pointed at a port where nothing answers. */
	static void withSilentServer(Runnable step) throws java.io.IOException {
		int port;
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String server = System.getProperty("roomhopper.server");
		System.setProperty("roomhopper.server", "http://127.0.0.1:" + port);
		try {
			step.run();
		} finally {
			System.setProperty("roomhopper.server", server);
		}
	}

	/** Home with check-in in checkinDays and a stay of nights, searched: the hotel list, loaded. */
	static ListHotelsSearchActivity search(int checkinDays, int nights) {
		MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		pickDate(main, R.id.checkinBlock, inDays(checkinDays));
		pickDate(main, R.id.checkoutBlock, inDays(checkinDays + nights));
		tap(main, R.id.searchButton);
		ListHotelsSearchActivity list = next(main, ListHotelsSearchActivity.class);
		ListView hotels = (ListView) list.findViewById(android.R.id.list);
		until(() -> hotels.getAdapter() != null);
		return list;
	}

	static HotelDetailsActivity openHotel(ListHotelsSearchActivity list, int position) {
		ListView hotels = (ListView) list.findViewById(android.R.id.list);
		shadowOf(hotels).performItemClick(position);
		return next(list, HotelDetailsActivity.class);
	}

	/** Taps + in the given room rows, then continues: the guest form. */
	static PassangersActivity selectRooms(HotelDetailsActivity details, int... positions) {
		tap(details, R.id.selectRoomsButton);
		RoomSelectionActivity rooms = next(details, RoomSelectionActivity.class);
		ListView list = (ListView) rooms.findViewById(android.R.id.list);
		for (int position : positions) {
			row(list, position).findViewById(R.id.roomSelection_plus).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		tap(rooms, R.id.continueRoomSelectionButton);
		return next(rooms, PassangersActivity.class);
	}

	/** Fills the holder and every guest name, then continues: the card form. */
	static CreditCardActivity fillGuests(PassangersActivity guests) {
		ListView list = (ListView) guests.findViewById(android.R.id.list);
		type(row(list, 1), R.id.holder_firstName, "Amal");
		type(row(list, 1), R.id.holder_lasttName, "Haddad");
		type(row(list, 1), R.id.holder_email, "amal@example.com");
		type(row(list, 1), R.id.holder_phone, "+971501234567");
		for (int position = 2; position < list.getCount() - 1; position++) {
			type(row(list, position), R.id.holder_guestFullName, "Guest " + (char) ('A' + position));
		}
		tap(guests, R.id.continuePassangersButton);
		return next(guests, CreditCardActivity.class);
	}

	/** Fills a valid Visa card; the caller confirms. */
	static void fillCard(CreditCardActivity card) {
		type(card.getWindow().getDecorView(), R.id.cardHolder_full_name, "Amal Haddad");
		type(card.getWindow().getDecorView(), R.id.cardNumber, "4111111111111111");
		type(card.getWindow().getDecorView(), R.id.monthExpire, "12");
		type(card.getWindow().getDecorView(), R.id.yearExpire, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 2));
		type(card.getWindow().getDecorView(), R.id.cvvCode, "123");
		type(card.getWindow().getDecorView(), R.id.card_issue_city, "Abu Dhabi");
		type(card.getWindow().getDecorView(), R.id.card_issue_state_code, "AZ");
		type(card.getWindow().getDecorView(), R.id.card_issue_address, "Corniche Road");
		type(card.getWindow().getDecorView(), R.id.card_issue_zipcode, "00000");
	}

	/** A whole booking from home to the confirmation screen, confirmed by the server. */
	static ConfirmationBookingActivity book(int checkinDays, int nights, int... roomPositions) {
		CreditCardActivity card = fillGuests(selectRooms(openHotel(search(checkinDays, nights), 0), roomPositions));
		fillCard(card);
		tap(card, R.id.confirmBookingButton);
		ConfirmationBookingActivity confirmation = next(card, ConfirmationBookingActivity.class);
		until(() -> confirmation.findViewById(R.id.confirmation_details).getVisibility() == View.VISIBLE);
		return confirmation;
	}
}
