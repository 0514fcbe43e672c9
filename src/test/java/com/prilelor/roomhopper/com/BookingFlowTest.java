/*
 * Each test reaches its screen through Flow's chained helpers (search, openHotel, selectRooms,
 * fillGuests, book). It then checks titles, texts, alerts and which activity was started next.
 * Answers come from the server the app reaches. Flow.withSilentServer wraps the steps where no
 * answer arrives, which lead to the app's connection alert. Files saved through Utils are read
 * back to check what a confirmation stores, and that a refusal stores nothing.
 */
package com.prilelor.roomhopper.com;

import static com.prilelor.roomhopper.com.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The booking jobs against the stand-in booking server: search, details, rooms, guests, card,
 * confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingFlowTest {

	/**
	 * Utils reads and writes its files through this context, the same storage the activities use.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void searchListsTheDestinationsHotelsInShowOrderAndConvertsToAed() {
		ListHotelsSearchActivity list = Flow.search(10, 2);
		ListView hotels = (ListView) list.findViewById(android.R.id.list);
		assertEquals("Showing 3 hotels", list.getTitle().toString());
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < hotels.getAdapter().getCount(); i++) {
			Hotel hotel = (Hotel) hotels.getAdapter().getItem(i);
			names.add(hotel.getHotelName());
			// The adapter must list hotels by non-decreasing orderShow; equal values may sit in
			// either order.
			if (i > 0) assertTrue(((Hotel) hotels.getAdapter().getItem(i - 1)).getOrderShow() <= hotel.getOrderShow());
		}
		Hotel first = (Hotel) hotels.getAdapter().getItem(0);
		String usd = first.getStarPrice();
		assertEquals(usd, text(Flow.row(hotels, 0), R.id.hotelStartPrice));
		double dollars = first.priceStartFrom().doubleValue();

		// The settings_2 menu item switches the currency to AED, and the label updates at once.
		shadowOf(list).clickMenuItem(R.id.action_settings_2);
		assertEquals("AED", text(list, R.id.changeCurrenyText));
		// The looper is idled so that queued work from the switch has run before the prices are
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The same Hotel object is re-priced in place at 3.6725 per dollar. A start price of
		// 100.00 must now read 367.25, within 0.01.
		assertEquals(dollars * 3.6725, first.priceStartFrom().doubleValue(), 0.01);
		assertTrue(text(Flow.row(hotels, 0), R.id.hotelStartPrice).contains("AED"));
		// The chosen currency is also persisted through Utils, not just shown.
		assertEquals("AED", Utils.retrieveCurrency(context));
		assertEquals(3, names.size());
	}

	/**
	 * Sets the destination straight on the home screen's user, then waits for any dialog to
	 * appear. This helper therefore suits only searches that end in an alert.
	 */
	private static ListHotelsSearchActivity searchFromHome(String code, String name) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.currentUser.setLastDestinationSelected(new Destination(code, name));
		Flow.tap(main, R.id.searchButton);
		ListHotelsSearchActivity list = Flow.next(main, ListHotelsSearchActivity.class);
		Flow.until(() -> Flow.dialogTitle() != null);
		return list;
	}

	@Test
	public void searchAlertsWhenNothingIsFoundTheServerRefusesOrIsSilent() throws Exception {
		// Zero hotels gives "No results", and the positive button finishes the list screen.
		ListHotelsSearchActivity empty = searchFromHome("AESHJ", "Sharjah");
		assertEquals("No results", Flow.dialogTitle());
		assertEquals("Showing 0 hotels", empty.getTitle().toString());
		Flow.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(empty.isFinishing());

		// An unknown destination code also gives "No results" rather than the error alert.
		searchFromHome("XXNOPE", "Nowhere");
		assertEquals("No results", Flow.dialogTitle());
		Flow.clickDialog(DialogInterface.BUTTON_POSITIVE);

		// With no answer, the error alert is shown, yet the currency menu still works; settings_1
		// gives GBP.
		Flow.withSilentServer(() -> {
			ListHotelsSearchActivity silent = searchFromHome("AEAUH", "Abu Dhabi");
			assertEquals("Ooops! Something went wrong", Flow.dialogTitle());
			shadowOf(silent).clickMenuItem(R.id.action_settings_1);
			assertEquals("GBP", text(silent, R.id.changeCurrenyText));
		});
	}

	@Test
	public void hotelDetailsShowImagesAndToggleTheFullDescription() {
		HotelDetailsActivity details = Flow.openHotel(Flow.search(10, 2), 0);
		LinearLayout scroller = (LinearLayout) details.findViewById(R.id.image_scroller_hotel_details);
		// Both the extra images and the toggle arrive only after loading, so the test polls for
		// them rather than checking once.
		Flow.until(() -> scroller.getChildCount() > 1
				&& details.findViewById(R.id.toggleDescription_hotel_details).getVisibility() == View.VISIBLE);
		String shortDescription = text(details, R.id.hotel_short_desc_hotel_details);
		assertEquals("See more", text(details, R.id.toggleDescription_hotel_details));
		Flow.tap(details, R.id.toggleDescription_hotel_details);
		assertEquals("Hide", text(details, R.id.toggleDescription_hotel_details));
		// The toggle shows a different, full text and then restores exactly the short text it
		// replaced.
		assertFalse(shortDescription.equals(text(details, R.id.hotel_short_desc_hotel_details)));
		Flow.tap(details, R.id.toggleDescription_hotel_details);
		assertEquals(shortDescription, text(details, R.id.hotel_short_desc_hotel_details));
		assertTrue(text(details, R.id.footer_start_price_hotel_details).startsWith("Price from "));

		// An intent with a user but no hotel makes the activity finish during setup.
		Intent noHotel = new Intent(context, HotelDetailsActivity.class).putExtra("CURRENT_USER", new User());
		assertTrue(Robolectric.buildActivity(HotelDetailsActivity.class, noHotel).setup().get().isFinishing());
	}

	@Test
	public void confirmedBookingIsSavedWithTheUserLog() {
		ConfirmationBookingActivity confirmation = Flow.book(10, 2, 0, 1);
		String reference = text(confirmation, R.id.confirmation_booking_reference);
		// The test expects the reference to start with M and the PIN to be 4 characters, both as
		// the answer returned them.
		assertTrue(reference.startsWith("M"));
		assertEquals(4, text(confirmation, R.id.confirmation_pin_code).length());
		String saved = Utils.getBookingSavedXml(context);
		// The first saved booking sits at the very start of the BookingList wrapper.
		assertTrue(saved.startsWith("<BookingList><Request>"));
		assertTrue(saved.contains(reference));
		assertTrue(saved.contains("Confirmed"));
		String log = Utils.readFromFile(Utils.USER_LOG_XML, context);
		// The user log keeps each value in CDATA, with the holder's first name and the search
		// destination.
		assertTrue(log.contains("<FirstName><![CDATA[Amal]]></FirstName>"));
		assertTrue(log.contains("<DestinationCode><![CDATA[AEAUH]]></DestinationCode>"));
	}

	private static String usd(double amount) {
		// Formats with the US locale, so 1234.5 becomes "$1,234.50"; every price assertion below
		// compares against it.
		return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
	}

	@Test
	public void roomSelectionTotalsTheChosenRoomsAndRefusesAnEmptyOne() {
		HotelDetailsActivity details = Flow.openHotel(Flow.search(10, 2), 0);
		Flow.tap(details, R.id.selectRoomsButton);
		RoomSelectionActivity rooms = Flow.next(details, RoomSelectionActivity.class);
		ListView list = (ListView) rooms.findViewById(android.R.id.list);
		// The second popup only appears once rooms are chosen; the first stays invisible before
		// any choice.
		assertEquals(View.INVISIBLE, rooms.findViewById(R.id.yallowPopup_1).getVisibility());
		Flow.tap(rooms, R.id.continueRoomSelectionButton);
		assertEquals("Empty Room Selection!", Flow.dialogTitle());
		// An empty selection alerts and starts no activity.
		assertEquals(null, shadowOf(rooms).getNextStartedActivity());

		double first = ((Room) list.getAdapter().getItem(0)).getRoomPriceGross().doubleValue();
		double second = ((Room) list.getAdapter().getItem(1)).getRoomPriceGross().doubleValue();
		// the row, the button, then whether that button is still enabled: + up to two rooms, - down to none
		int[][] taps = {{0, R.id.roomSelection_plus, 1}, {0, R.id.roomSelection_plus, 0}, {0, R.id.roomSelection_plus, -1},
				{1, R.id.roomSelection_plus, 1}, {1, R.id.roomSelection_minus, 0}, {1, R.id.roomSelection_minus, -1}, {1, R.id.roomSelection_plus, 1}};
		// Traced: row 0 goes to 1 (plus still enabled), then to 2 (plus disabled), and a third tap
		// leaves it at 2. Row 1 goes to 1, then back to 0 (minus disabled), a second minus does
		// nothing, and a last plus brings it to 1. That leaves 2 of row 0 and 1 of row 1.
		for (int[] tap : taps) {
			View button = Flow.row(list, tap[0]).findViewById(tap[1]);
			button.performClick();
			// -1 marks a tap whose effect is not checked, such as one on a disabled button.
			if (tap[2] >= 0) assertEquals(tap[2] == 1, button.isEnabled());
			// The looper is idled after each tap so the totals update before the next one.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// With rows priced 100 and 80, the total must read $280.00, both in the list and in the
		// footer.
		assertEquals(usd(2 * first + second), text(rooms, R.id.total_price));
		assertEquals(usd(2 * first + second), text(rooms, R.id.footer_total_price_room_selection));
		// The row label shows the count, then that row's subtotal: "2 x ( $200.00 )" for 100 each.
		assertEquals("2 x ( " + usd(2 * first) + " )", text(Flow.row(list, 0), R.id.labelDisplayRoomSelectionPrices));
		assertEquals(View.VISIBLE, rooms.findViewById(R.id.yallowPopup_2).getVisibility());
		Flow.tap(rooms, R.id.continueRoomSelectionButton);
		PassangersActivity guests = Flow.next(rooms, PassangersActivity.class);
		assertEquals(3 + 3, ((ListView) guests.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void guestDetailsShowTheTotalsAndHandOnABooking() {
		// Asks for two each of the first three rooms. Row 0 is the overview and row 1 the holder,
		// so the six chosen rooms fill positions 2 to 7.
		PassangersActivity guests = Flow.selectRooms(Flow.openHotel(Flow.search(10, 2), 0), 0, 0, 1, 1, 2, 2);
		ListView list = (ListView) guests.findViewById(android.R.id.list);
		double subtotal = 0;
		double tax = 0;
		// Sums the gross price and the tax over exactly those six room rows.
		for (int position = 2; position < 8; position++) {
			subtotal += ((Room) list.getAdapter().getItem(position)).getRoomPriceGross().doubleValue();
			tax += ((Room) list.getAdapter().getItem(position)).getRoomTax();
		}
		View overview = Flow.row(list, 0);
		assertEquals("Corniche Pearl Hotel", text(overview, R.id.hotel_name));
		assertEquals("10% Tax ", text(overview, R.id.tax_label));
		assertEquals(usd(subtotal), text(overview, R.id.subTotal_text));
		assertEquals(usd(tax), text(overview, R.id.tax_text));
		// Total equals subtotal plus tax, so 600 plus 60 must read $660.00.
		assertEquals(usd(subtotal + tax), text(overview, R.id.total_price_text));
		assertEquals(usd(subtotal + tax), text(guests, R.id.footer_total_price_room_selection));

		CreditCardActivity card = Flow.fillGuests(guests);
		// The booking handed to the card screen carries the holder, the total and the six rooms in
		// list order.
		Booking booking = (Booking) card.getIntent().getSerializableExtra("CURRENT_BOOKING");
		assertEquals("Haddad", booking.getHolder_lastName());
		assertEquals(subtotal + tax, booking.getBookingGuestPrice(), 0.001);
		assertEquals(6, booking.getRooms().size());
		for (int i = 0; i < 6; i++) {
			Room room = (Room) list.getAdapter().getItem(i + 2);
			assertEquals(room.getName(), booking.getRooms().get(i).getName());
			// The first room is expected to carry Guest C, and each next room the next letter, up
			// to Guest H for the sixth.
			assertEquals("Guest " + (char) ('C' + i), booking.getRooms().get(i).getGuest_full_name());
			// a row scrolled away and back shows its own room and guest
			View row = Flow.row(list, i + 2);
			assertEquals(room.getName(), text(row, R.id.list_header_title));
			assertEquals("Guest " + (char) ('C' + i), text(row, R.id.holder_guestFullName));
		}
	}

	@Test
	public void guestFormAlertsTheFirstFaultOnly() {
		// One room only; the holder form sits in row 1 of the list.
		PassangersActivity guests = Flow.selectRooms(Flow.openHotel(Flow.search(10, 2), 0), 0);
		View holder = Flow.row((ListView) guests.findViewById(android.R.id.list), 1);
		// Each step fixes one field and taps continue. The alert always names the first field
		// still invalid, so it moves on field by field. "amal@example", having no dot after the @,
		// is still refused as an email.
		String[][] steps = {
				{null, null, "Invalid First Name!"},
				{"holder_firstName", "Amal", "Invalid Last Name!"},
				{"holder_lasttName", "Haddad", "Invalid Email Address!"},
				{"holder_email", "amal@example", "Invalid Email Address!"},
				{"holder_email", "amal@example.com", "Invalid Phone Number!"},
				{"holder_phone", "+971501234567", "Invalid Guest Name!"}};
		for (String[] step : steps) {
			// Resolves the field's id name to its resource id at run time.
			if (step[0] != null) Flow.type(holder, guests.getResources().getIdentifier(step[0], "id", guests.getPackageName()), step[1]);
			Flow.tap(guests, R.id.continuePassangersButton);
			assertEquals(step[2], Flow.dialogTitle());
			// A failed check never starts the next activity.
			assertEquals(null, shadowOf(guests).getNextStartedActivity());
			Flow.clickDialog(DialogInterface.BUTTON_POSITIVE);
		}
	}

	@Test
	public void cardDetailsAreCheckedInOrderThenTheBookingGoesToConfirmation() {
		CreditCardActivity card = Flow.fillGuests(Flow.selectRooms(Flow.openHotel(Flow.search(10, 2), 0), 0));
		View form = card.getWindow().getDecorView();
		// The dates are built from the current calendar, so the expiry steps stay valid whenever
		// the test runs.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The checks are ordered. Month 13 is refused, and last year is refused. This month of
		// this year is refused against the cancellation date, while two years ahead passes. A
		// 2-digit CVV fails and 3 digits pass. A failed checksum fails, a Discover number is
		// refused, and a Mastercard number does not match the card type left on the form. The
		// valid Visa number passes and moves the check on to city and address.
		String[][] steps = {
				{null, null, "Invalid Card Holder Name!"},
				{"cardHolder_full_name", "Amal Haddad", "Invalid Expire Month value!"},
				{"monthExpire", "13", "Invalid Expire Month value!"},
				{"monthExpire", String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), "Invalid Expire Year value!"},
				{"yearExpire", String.valueOf(year - 1), "Invalid Expire Year value!"},
				// the first of this month is not after the cancellation date, 8 days ahead
				{"yearExpire", String.valueOf(year), "Invalid Expire Date value!"},
				{"yearExpire", String.valueOf(year + 2), "Invalid CVV Code!"},
				{"cvvCode", "12", "Invalid CVV Code!"},
				{"cvvCode", "012", "Invalid Card Number!"},
				{"cardNumber", "4111111111111112", "Invalid Card Number!"},
				{"cardNumber", "6011111111111117", "Invalid Card!"},
				{"cardNumber", "5555555555554444", "Unmatched Card number with Card type!"},
				{"cardNumber", "4111111111111111", "Invalid City Name!"},
				{"card_issue_city", "Abu Dhabi", "Invalid Address Issue!"},
				{"card_issue_address", "Corniche Road", null}};
		for (String[] step : steps) {
			if (step[0] != null) Flow.type(form, card.getResources().getIdentifier(step[0], "id", card.getPackageName()), step[1]);
			Flow.tap(card, R.id.confirmBookingButton);
			assertEquals(step[2], Flow.dialogTitle());
			// The last step expects no alert, so no dialog is dismissed and the confirmation
			// activity starts.
			if (step[2] != null) {
				assertEquals(null, shadowOf(card).getNextStartedActivity());
				Flow.clickDialog(DialogInterface.BUTTON_POSITIVE);
			}
		}
		Booking booking = (Booking) shadowOf(card).getNextStartedActivity().getSerializableExtra("CURRENT_BOOKING");
		// No country was typed, yet the booking still carries the code AF.
		assertEquals("AF", booking.getCardDetails().getCountryCode());
		// The request carries the card number inside CDATA, as CardDetails writes it.
		assertTrue(booking.getConfirmationRequestXml().contains("<CardNumber><![CDATA[4111111111111111]]></CardNumber>"));
	}

	@Test
	public void confirmationAlertsWhenTheServerRefusesOrIsSilent() throws Exception {
		CreditCardActivity guests = Flow.fillGuests(Flow.selectRooms(Flow.openHotel(Flow.search(10, 2), 0), 0));
		// A second card screen is built from the same intent, so its controller can recreate it.
		ActivityController<CreditCardActivity> controller = Robolectric.buildActivity(CreditCardActivity.class, guests.getIntent()).setup().visible();
		Flow.fillCard(controller.get());
		// the typed card survives the screen being recreated, as on a rotation
		CreditCardActivity card = controller.recreate().get();
		Flow.tap(card, R.id.confirmBookingButton);
		Intent confirm = shadowOf(card).getNextStartedActivity();
		// With no answer, confirmation shows the connection alert.
		Flow.withSilentServer(() -> {
			Robolectric.buildActivity(ConfirmationBookingActivity.class, confirm).setup().visible();
			Flow.until(() -> Flow.dialogTitle() != null);
			assertEquals("Ooops! Something went wrong", Flow.dialogTitle());
			Flow.clickDialog(DialogInterface.BUTTON_POSITIVE);
		});
		Booking unknownHotel = (Booking) confirm.getSerializableExtra("CURRENT_BOOKING");
		// An unknown hotel code is expected to draw a refusal and take the "Booking not confirmed"
		// path.
		unknownHotel.getHotel().setCode("NOPE");
		confirm.putExtra("CURRENT_BOOKING", unknownHotel);
		ConfirmationBookingActivity refused = Robolectric.buildActivity(ConfirmationBookingActivity.class, confirm).setup().visible().get();
		Flow.until(() -> Flow.dialogTitle() != null);
		assertEquals("Booking not confirmed", Flow.dialogTitle());
		// On refusal the details stay hidden.
		assertEquals(View.INVISIBLE, refused.findViewById(R.id.confirmation_details).getVisibility());
		// Neither the silent attempt nor the refusal saved a booking or a user log.
		assertEquals("", Utils.getBookingSavedXml(context));
		assertEquals("", Utils.readFromFile(Utils.USER_LOG_XML, context));
	}
}
