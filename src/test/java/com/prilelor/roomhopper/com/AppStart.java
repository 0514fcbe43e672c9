/*
 * Follows the app's real launch path in order. It resolves the launcher intent, sets up that
 * activity, and advances the main looper so the splash can start the next screen. It then sets up
 * that screen, made visible, and lets pending work run. Only then does it walk the view tree to
 * print the texts and draw the decor view into a bitmap.
 */
package com.prilelor.roomhopper.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host, Robolectric (run by start.sh, not a test): starts the launcher
 * activity that the manifest names, lets the splash hand over to the home screen, prints the texts
 * on it and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		// Runs only the main-looper tasks due within 500 ms of virtual time. If the splash starts
		// its successor later than that, home is null and the next line throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent home = shadowOf(splash).getNextStartedActivity();
		// visible() attaches the window, which gives the decor view the size that the bitmap below
		// needs.
		Activity main = Robolectric.buildActivity(activityClass(home), home).setup().visible().get();
		// Runs the work the home screen posted during setup, so the texts are final before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = main.getWindow().getDecorView();
		System.out.println("Started " + launch.getComponent().getShortClassName() + ", now showing "
				+ main.getClass().getSimpleName() + ":");
		printTexts(screen);
		// A zero width or height here would make createBitmap throw IllegalArgumentException.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory the run is started from.
		File png = new File("target/roomhopper-home.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static void printTexts(View view) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so their labels are printed; empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
