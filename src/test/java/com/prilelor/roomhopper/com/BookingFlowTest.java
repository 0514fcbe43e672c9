package com.prilelor.roomhopper.com;

import static com.prilelor.roomhopper.com.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J6 to J11 against the stand-in booking server: search, details, rooms, guests, card, confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingFlowTest {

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
			if (i > 0) assertTrue(((Hotel) hotels.getAdapter().getItem(i - 1)).getOrderShow() <= hotel.getOrderShow());
		}
		Hotel first = (Hotel) hotels.getAdapter().getItem(0);
		String usd = first.getStarPrice();
		assertEquals(usd, text(Flow.row(hotels, 0), R.id.hotelStartPrice));
		double dollars = first.priceStartFrom().doubleValue();

		shadowOf(list).clickMenuItem(R.id.action_settings_2);
		assertEquals("AED", text(list, R.id.changeCurrenyText));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(dollars * 3.6725, first.priceStartFrom().doubleValue(), 0.01);
		assertTrue(text(Flow.row(hotels, 0), R.id.hotelStartPrice).contains("AED"));
		assertEquals("AED", Utils.retrieveCurrency(context));
		assertEquals(3, names.size());
	}

	@Test
	public void hotelDetailsShowImagesAndToggleTheFullDescription() {
		HotelDetailsActivity details = Flow.openHotel(Flow.search(10, 2), 0);
		LinearLayout scroller = (LinearLayout) details.findViewById(R.id.image_scroller_hotel_details);
		Flow.until(() -> scroller.getChildCount() > 1
				&& details.findViewById(R.id.toggleDescription_hotel_details).getVisibility() == View.VISIBLE);
		String shortDescription = text(details, R.id.hotel_short_desc_hotel_details);
		assertEquals("See more", text(details, R.id.toggleDescription_hotel_details));
		Flow.tap(details, R.id.toggleDescription_hotel_details);
		assertEquals("Hide", text(details, R.id.toggleDescription_hotel_details));
		assertFalse(shortDescription.equals(text(details, R.id.hotel_short_desc_hotel_details)));
		Flow.tap(details, R.id.toggleDescription_hotel_details);
		assertEquals(shortDescription, text(details, R.id.hotel_short_desc_hotel_details));
		assertTrue(text(details, R.id.footer_start_price_hotel_details).startsWith("Price from "));
	}

	@Test
	public void confirmedBookingIsSavedWithTheUserLog() {
		ConfirmationBookingActivity confirmation = Flow.book(10, 2, 0, 1);
		String reference = text(confirmation, R.id.confirmation_booking_reference);
		assertTrue(reference.startsWith("M"));
		assertEquals(4, text(confirmation, R.id.confirmation_pin_code).length());
		String saved = Utils.getBookingSavedXml(context);
		assertTrue(saved.startsWith("<BookingList><Request>"));
		assertTrue(saved.contains(reference));
		assertTrue(saved.contains("Confirmed"));
		String log = Utils.readFromFile(Utils.USER_LOG_XML, context);
		assertTrue(log.contains("<FirstName><![CDATA[Amal]]></FirstName>"));
		assertTrue(log.contains("<DestinationCode><![CDATA[AEAUH]]></DestinationCode>"));
	}
}
