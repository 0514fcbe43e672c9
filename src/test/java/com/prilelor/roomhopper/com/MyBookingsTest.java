/*
 * Each test first makes a real booking through the whole app path with Flow.book, which saves it
 * on the device, and then opens the bookings list with an empty User. Requests to the booking
 * server run in the background, so every step that waits on a reply goes through Flow.until.
 * Results of child screens reach the list only through Flow.returnTo, and the saved booking XML is
 * read back through Utils to check what was stored.
 */
package com.prilelor.roomhopper.com;

import static com.prilelor.roomhopper.com.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My bookings, import, and details and cancel, against the stand-in booking server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static MyBookingListActivity myBookings() {
		// The list screen reads the user from the CURRENT_USER extra; a blank User is enough here.
		Intent intent = new Intent().putExtra("CURRENT_USER", new User());
		return Robolectric.buildActivity(MyBookingListActivity.class, intent).setup().visible().get();
	}

	private static MyBookingDetailsActivity openBooking(MyBookingListActivity list, int position) {
		shadowOf((ListView) list.findViewById(android.R.id.list)).performItemClick(position);
		return Flow.next(list, MyBookingDetailsActivity.class);
	}

	@Test
	public void savedBookingsAreListedAndOpen() {
		// Check-in is 10 days ahead for 2 nights, so the row's check-out day is day 12. Position 0
		// books the first hotel in the results and its first room row.
		String reference = text(Flow.book(10, 2, 0), R.id.confirmation_booking_reference);
		MyBookingListActivity list = myBookings();
		View row = Flow.row((ListView) list.findViewById(android.R.id.list), 0);
		assertEquals(reference, text(row, R.id.booking_number_text));
		assertEquals("Corniche Pearl Hotel", text(row, R.id.booking_hotel_name_text));
		assertEquals("Abu Dhabi", text(row, R.id.booking_city_name_text));
		assertEquals(HomeTest.inDays(10, "dd"), text(row, R.id.day_checkin_number));
		assertEquals(HomeTest.inDays(12, "dd"), text(row, R.id.day_checkout_number));
		assertTrue(text(row, R.id.finalPrice_booking).startsWith("$"));
		assertEquals(View.GONE, row.findViewById(R.id.cancelled_tick).getVisibility());

		MyBookingDetailsActivity details = openBooking(list, 0);
		assertEquals(reference, text(details, R.id.booking_number));
		assertEquals(1, ((ListView) details.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void aBookingIsImportedByNumberAndPinAndUnknownOnesAreRefused() {
		ConfirmationBookingActivity confirmation = Flow.book(10, 2, 0);
		String reference = text(confirmation, R.id.confirmation_booking_reference);
		String pin = text(confirmation, R.id.confirmation_pin_code);
		// Removing both saved files leaves the booking only on the server, so the list starts with
		// no adapter.
		Utils.removeFile(Utils.MY_BOOKINGS_MAP, context);
		Utils.removeFile(Utils.BOOKING_LIST_FINAL_XML, context);

		MyBookingListActivity list = myBookings();
		assertEquals(null, ((ListView) list.findViewById(android.R.id.list)).getAdapter());
		shadowOf(list).clickMenuItem(R.id.import_mybooking__icon);
		ImportBookingActivity importing = Flow.next(list, ImportBookingActivity.class);
		View form = importing.getWindow().getDecorView();
		// Tapping with empty fields shows the error right away, before anything is sent.
		Flow.tap(importing, R.id.import_btn_action);
		assertEquals(View.VISIBLE, importing.findViewById(R.id.error_msg).getVisibility());

		// The reference is entered in lower case and kept for the successful attempt too, so the
		// import must match references regardless of case. The wrong pin is chosen to differ from
		// the real one: "4321" if the real pin is "1234", otherwise "1234".
		Flow.type(form, R.id.booking_number, reference.toLowerCase());
		Flow.type(form, R.id.pincode, pin.equals("1234") ? "4321" : "1234");
		Flow.tap(importing, R.id.import_btn_action);
		// The button is disabled while a request is running; waiting until it is enabled again
		// means the server has answered.
		Flow.until(() -> importing.findViewById(R.id.import_btn_action).isEnabled());
		assertEquals(View.VISIBLE, importing.findViewById(R.id.error_msg).getVisibility());
		assertTrue(!importing.isFinishing());

		Flow.type(form, R.id.pincode, pin);
		Flow.tap(importing, R.id.import_btn_action);
		Flow.until(importing::isFinishing);
		Flow.returnTo(list, importing);
		assertEquals("Success Import Booking : " + reference, ShadowToast.getTextOfLatestToast());
		ListView bookings = (ListView) list.findViewById(android.R.id.list);
		assertEquals(1, bookings.getCount());
		assertTrue(Utils.getBookingSavedXml(context).contains(reference));
	}

	@Test
	public void aCancelledBookingIsMarkedInTheListAndTheSavedXml() {
		String reference = text(Flow.book(10, 2, 0), R.id.confirmation_booking_reference);
		MyBookingListActivity list = myBookings();
		MyBookingDetailsActivity details = openBooking(list, 0);
		// The cancellation is confirmed in the dialog, and the details screen finishes once the
		// server has accepted it.
		Flow.tap(details, R.id.cancelBooking_btn);
		Flow.clickDialog(DialogInterface.BUTTON_POSITIVE);
		Flow.until(details::isFinishing);
		Flow.returnTo(list, details);

		View row = Flow.row((ListView) list.findViewById(android.R.id.list), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.cancelled_tick).getVisibility());
		// The toast ends with the holder email that was entered by fillGuests.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" amal@example.com"));
		String saved = Utils.getBookingSavedXml(context);
		assertTrue(saved.contains("<BookingStatus><![CDATA[Cancelled]]></BookingStatus>"));
		assertTrue(saved.contains(reference));
		// A cancelled row no longer opens the details screen.
		shadowOf((ListView) list.findViewById(android.R.id.list)).performItemClick(0);
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void nonRefundableBookingsHideCancelAndRefusalsAlert() {
		// Room row 2 is booked here; its details hide the cancel button while keeping its space in
		// the layout.
		Flow.book(10, 2, 2);
		MyBookingListActivity list = myBookings();
		MyBookingDetailsActivity details = openBooking(list, 0);
		assertEquals(View.INVISIBLE, details.findViewById(R.id.cancelBooking_btn).getVisibility());

		// the server refuses a booking it does not know
		Intent unknown = new Intent(details.getIntent());
		BookingParsed booking = (BookingParsed) unknown.getSerializableExtra("MY_BOOKING_PARSED");
		booking.setPinCode("0000");
		booking.setCancellation(HomeTest.inDays(5, "yyyy-MM-dd"));
		unknown.putExtra("MY_BOOKING_PARSED", booking);
		MyBookingDetailsActivity refused = Robolectric.buildActivity(MyBookingDetailsActivity.class, unknown).setup().visible().get();
		Flow.tap(refused, R.id.cancelBooking_btn);
		Flow.clickDialog(DialogInterface.BUTTON_POSITIVE);
		Flow.until(() -> "Error".equals(Flow.dialogTitle()));
		assertTrue(!refused.isFinishing());
	}
}
