/*
 * Each test builds a fresh MainActivity, or the splash screen, under Robolectric and checks what
 * it shows or starts. The Flow helpers tap views, pick dates and hand results back from child
 * screens. The local helpers read labels and compute the expected date strings. Saved state such
 * as the currency or the last booking log is written through Utils before the activity is built,
 * so that its creation reads it. Screen changes are checked by reading the intent the activity
 * started, never by a real switch of activities.
 */
package com.prilelor.roomhopper.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen's jobs: launch, the search form, dates, destination, rooms and guests, and the
 * last search remembered.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Casts the view to TextView, so the id must name a TextView or a subclass of it; the result
	 * is the label's current text as a plain String.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Adds whole 24-hour spans to the current time and formats the result with the pattern; the
	 * long literal keeps days * 86400000 from overflowing int. With days 2 and "dd" this gives the
	 * day-of-month two days from now, which is the expected default check-in label.
	 */
	static String inDays(int days, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	@Test
	public void launcherShowsSplashThenHomeAndLaterLaunchesReorderHome() {
		// The launch intent is resolved from the package manager, so this checks which activity
		// the manifest declares as the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(LaunchScreenActivity.class.getName(), launch.getComponent().getClassName());

		Activity splash = Robolectric.buildActivity(LaunchScreenActivity.class, launch).setup().get();
		// Right after setup nothing has been started yet; advancing the main looper by 500 ms of
		// virtual time lets the delayed start of home run.
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// A second launch starts home at once, with no idle in between, and asks for the existing
		// instance to be brought forward; the mask checks the flag whatever other flags are set.
		Activity again = Robolectric.buildActivity(LaunchScreenActivity.class, launch).setup().get();
		Intent front = shadowOf(again).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		assertTrue(again.isFinishing());
	}

	@Test
	public void homeShowsDefaultSearchAndSavedCurrency() {
		// Written before the activity is built, so the value is picked up during creation.
		Utils.saveCurrency("GBP", RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The defaults are Abu Dhabi, check-in two days ahead, check-out three days ahead, 1 room,
		// 2 adults and 0 children. Each count is joined with its word label, which is singular for
		// 1 and 0 here.
		assertEquals("Abu Dhabi", text(main, R.id.destinationLabelSelected));
		assertEquals(inDays(2, "dd"), text(main, R.id.checkinDayNumber));
		assertEquals(inDays(2, "E"), text(main, R.id.checkinDayName));
		assertEquals(inDays(2, "MMM"), text(main, R.id.checkinMonthName));
		assertEquals(inDays(3, "dd"), text(main, R.id.checkoutDayNumber));
		assertEquals(inDays(3, "E"), text(main, R.id.checkoutDayName));
		assertEquals(inDays(3, "MMM"), text(main, R.id.checkoutMonthName));
		assertEquals("1 Room", text(main, R.id.roomCount) + " " + text(main, R.id.roomCountWord));
		assertEquals("2 Adults", text(main, R.id.adultCount) + " " + text(main, R.id.adultCountWord));
		assertEquals("0 Child", text(main, R.id.childrenCount) + " " + text(main, R.id.childrenCountWord));
		assertEquals("GBP", main.currentUser.getUserCurrency());
	}

	@Test
	public void pickedDatesShowOnHomeAndACheckOutBeforeCheckInIsRefused() {
		// The controller is kept so the same activity can be recreated later in the test.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
		MainActivity main = controller.get();
		Flow.pickDate(main, R.id.checkinBlock, Flow.inDays(5));
		assertEquals(inDays(5, "dd"), text(main, R.id.checkinDayNumber));
		assertEquals(inDays(5, "MMM"), text(main, R.id.checkinMonthName));

		// check-out is still today+3: before the new check-in
		Flow.tap(main, R.id.searchButton);
		assertEquals("Please check your selected date", Flow.dialogTitle());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// The check-out picker is bounded relative to check-in: with check-in at day 5, the
		// earliest date is day 6 (one day after) and the latest is day 36 (31 days after).
		Flow.tap(main, R.id.checkoutBlock);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(inDays(6, "yyyy-MM-dd"), new SimpleDateFormat("yyyy-MM-dd").format(new Date(picker.getDatePicker().getMinDate())));
		assertEquals(inDays(36, "yyyy-MM-dd"), new SimpleDateFormat("yyyy-MM-dd").format(new Date(picker.getDatePicker().getMaxDate())));
		// Dismissed so that the tap inside pickDate opens a new dialog, which then becomes the
		// latest one.
		picker.dismiss();
		Flow.pickDate(main, R.id.checkoutBlock, Flow.inDays(8));
		assertEquals(inDays(8, "dd"), text(main, R.id.checkoutDayNumber));
		Flow.tap(main, R.id.searchButton);
		assertEquals(ListHotelsSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// a picker left open while the screen turns still sets the date
		Flow.tap(main, R.id.checkinBlock);
		// Recreating simulates a configuration change. The assertion reads the new instance, so
		// the restored picker's callback must reach it rather than the old activity.
		MainActivity turned = controller.recreate().get();
		DatePickerDialog reopened = (DatePickerDialog) ShadowDialog.getLatestDialog();
		reopened.updateDate(Flow.inDays(7).get(java.util.Calendar.YEAR), Flow.inDays(7).get(java.util.Calendar.MONTH), Flow.inDays(7).get(java.util.Calendar.DAY_OF_MONTH));
		reopened.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(inDays(7, "dd"), text(turned, R.id.checkinDayNumber));
	}

	@Test
	public void typedDestinationIsListedByCountryAndChosenForHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Flow.tap(main, R.id.destinationLabelSelected);
		DestinationsChooserActivity chooser = Flow.next(main, DestinationsChooserActivity.class);
		ExpandableListView remembered = (ExpandableListView) chooser.findViewById(R.id.listView);
		assertEquals("Abu Dhabi", ((Destination) remembered.getExpandableListAdapter().getChild(0, 0)).getName());
		((SearchView) chooser.findViewById(R.id.search_place)).setQuery("dub", false);
		// Idling lets the query text filter the list before the adapter is read.
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = (ExpandableListView) chooser.findViewById(R.id.listView);
		// The query "dub" narrows the list to one country group holding one destination.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("United Arab Emirates", ((Country) list.getExpandableListAdapter().getGroup(0)).getName());
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		// Child 0 of the list view is the country group header, so index 1 is the first
		// destination row under it.
		View dubai = list.getChildAt(1);
		assertEquals("Dubai", Flow.text(dubai, R.id.destinationName));
		assertTrue(dubai.performClick());
		// Hands the chooser's result back to home; the label then shows "name, country" and the
		// user keeps the destination code.
		Flow.returnTo(main, chooser);
		assertEquals("Dubai, United Arab Emirates", text(main, R.id.destinationLabelSelected));
		assertEquals("AEDXB", main.currentUser.getLastDestinationSelected().getCode());
	}

	@Test
	public void roomAndGuestCountsStayWithinTheirLimitsAndReturnHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Flow.tap(main, R.id.roomsGuestsBlock);
		RoomChooserActivity chooser = Flow.next(main, RoomChooserActivity.class);
		// Both minus buttons start disabled because rooms start at 1 and children at 0.
		assertFalse(chooser.findViewById(R.id.roomCount_minus).isEnabled());
		assertFalse(chooser.findViewById(R.id.childCount_minus).isEnabled());
		// The handlers are called directly with a null view. Three rounds take rooms from 1 toward
		// 4, adults from 2 toward 5 and children from 0 to 3. The labels show 3, 4 and 3, so rooms
		// cap at 3 and adults at 4, and every plus button is disabled at its cap.
		for (int i = 0; i < 3; i++) {
			chooser.addRoom(null);
			chooser.addAdult(null);
			chooser.addChild(null);
		}
		assertEquals("3", text(chooser, R.id.roomCountLabel));
		assertEquals("4", text(chooser, R.id.adultCountLabel));
		assertEquals("3", text(chooser, R.id.childCountLabel));
		assertFalse(chooser.findViewById(R.id.roomCount_plus).isEnabled());
		assertFalse(chooser.findViewById(R.id.adultCount_plus).isEnabled());
		assertFalse(chooser.findViewById(R.id.childCount_plus).isEnabled());
		// Four decrements from 4 stop at 1, the minimum; the minus button disables and plus
		// becomes enabled again.
		for (int i = 0; i < 4; i++) {
			chooser.subAdult(null);
		}
		assertEquals("1", text(chooser, R.id.adultCountLabel));
		assertFalse(chooser.findViewById(R.id.adultCount_minus).isEnabled());
		assertTrue(chooser.findViewById(R.id.adultCount_plus).isEnabled());
		// Children go from 3 to 2, which the home screen shows in plural as "2 Children".
		chooser.subChild(null);
		Flow.tap(chooser, R.id.roomChooserDone);
		Flow.returnTo(main, chooser);
		assertEquals("3 Rooms", text(main, R.id.roomCount) + " " + text(main, R.id.roomCountWord));
		assertEquals("1 Adult", text(main, R.id.adultCount) + " " + text(main, R.id.adultCountWord));
		assertEquals("2 Children", text(main, R.id.childrenCount) + " " + text(main, R.id.childrenCountWord));
	}

	@Test
	public void aNewStartRestoresTheLastBookedSearch() {
		// A user and a booking are serialized into the saved user log before the activity is
		// built. MainActivity restores the destination, the counts, the dates and the holder
		// details from that log.
		User user = new User();
		user.setLastDestinationSelected(new Destination("AEDXB", "Dubai"));
		user.setRoomCountSelection(2);
		user.setAdultCountSelection(3);
		user.setChildCountSelection(1);
		Booking booking = new Booking();
		booking.setCheckin(Flow.inDays(10).getTime());
		booking.setCheckout(Flow.inDays(12).getTime());
		booking.setHolder_firstName("Amal");
		booking.setHolder_lastName("Haddad");
		booking.setHolder_email("amal@example.com");
		booking.setHolder_phone("+971501234567");
		Utils.saveUserLog(Utils.getXmlUserLog(user, booking), RuntimeEnvironment.getApplication());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The destination was built with only a code and a name, so the label shows just "Dubai",
		// without the country suffix the chooser produces.
		assertEquals("Dubai", text(main, R.id.destinationLabelSelected));
		assertEquals("2 Rooms", text(main, R.id.roomCount) + " " + text(main, R.id.roomCountWord));
		assertEquals("3 Adults", text(main, R.id.adultCount) + " " + text(main, R.id.adultCountWord));
		assertEquals("1 Child", text(main, R.id.childrenCount) + " " + text(main, R.id.childrenCountWord));
		assertEquals(inDays(10, "dd"), text(main, R.id.checkinDayNumber));
		assertEquals(inDays(12, "dd"), text(main, R.id.checkoutDayNumber));
		assertEquals("Amal", main.currentUser.getFirst_name());
		assertEquals("+971501234567", main.currentUser.getPhone());
	}
}
