package com.prilelor.roomhopper.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J1 launch and J2 the home search form.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String inDays(int days, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	@Test
	public void launcherShowsSplashThenHomeAndLaterLaunchesReorderHome() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(LaunchScreenActivity.class.getName(), launch.getComponent().getClassName());

		Activity splash = Robolectric.buildActivity(LaunchScreenActivity.class, launch).setup().get();
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity again = Robolectric.buildActivity(LaunchScreenActivity.class, launch).setup().get();
		Intent front = shadowOf(again).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		assertTrue(again.isFinishing());
	}

	@Test
	public void homeShowsDefaultSearchAndSavedCurrency() {
		Utils.saveCurrency("GBP", RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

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
}
