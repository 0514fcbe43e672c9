/*
 * Exercises the app's parsers, adapters, price and cancellation rules, booking store and user log
 * under Robolectric, which supplies a real application Context for the code that reads data or
 * writes files. Two static builders make USD rooms and hotels with chosen prices, tax, charge
 * condition and check-in offset, and most tests start from them. The booking-store test builds
 * Request XML with its own helper, saves it, and reads the saved file back through the app's own
 * parsers. The time-zone test restores the JVM default zone in a finally block, so later tests run
 * in the zone they started with.
 */
package com.prilelor.roomhopper.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the jobs rest on: parsers, filters, totals, card and cancellation rules, the booking
 * store and the user log.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Robolectric's application, passed to every call below that needs a Context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Net and gross both take the given decimal string, and cancellationDays goes in as
	 * charge-condition text without parsing, so a test can pass a non-number such as "two".
	 */
	private static Room room(String gross, float tax, boolean taxIncluded, String cancellationDays, int checkinDays) {
		Room room = new Room();
		room.setName("Room " + gross);
		room.setCurrency("USD");
		room.setRoomPriceGross(new BigDecimal(gross));
		room.setRoomPriceNet(new BigDecimal(gross));
		room.setRoomTax(tax);
		room.setTaxIncluded(taxIncluded);
		room.setChargeCondition(cancellationDays);
		// The long literal makes the product a long: 30 days is 2,592,000,000 ms, which is above
		// Integer.MAX_VALUE and would overflow as int arithmetic.
		room.setCheckInDate(new Date(System.currentTimeMillis() + checkinDays * 86400000L));
		return room;
	}

	/**
	 * Copying into an ArrayList gives a list that can grow and shrink, which the fixed-size list
	 * from Arrays.asList does not allow.
	 */
	private static Hotel hotel(String name, Room... rooms) {
		Hotel hotel = new Hotel("USD");
		hotel.setHotelName(name);
		hotel.setRoomsList(new ArrayList<>(Arrays.asList(rooms)));
		return hotel;
	}

	@Test
	public void searchAnswerGivesRatesAsSentHotelsAndAnErrorFlag() throws Exception {
		// ShowOrder is padded with spaces, and the test expects 2, so the parser trims before
		// reading the number. The room element has no Currency or tax-name element of its own, so
		// the USD and VAT the test expects on the room do not come from the room element.
		String answer = "<Response><Currency>USD</Currency><Forex>1</Forex><USD>1</USD><AED>3.6725</AED>"
				+ "<CAD>1.36</CAD><EUR>0.92</EUR><GBP>0.79</GBP><Hotel><HotelCode>H1</HotelCode><HotelName>One</HotelName>"
				+ "<HotelTaxNames>VAT</HotelTaxNames><ShowOrder> 2 </ShowOrder><HotelRooms><RoomName>King</RoomName>"
				+ "<RoomPriceGross>120.50</RoomPriceGross><RoomTax>12.05</RoomTax><RoomTaxIncluded>Y</RoomTaxIncluded>"
				+ "<ChargeCondition>2</ChargeCondition></HotelRooms></Hotel></Response>";
		SearchAvailibilityXMLParser parser = new SearchAvailibilityXMLParser();
		SearchHotels result = parser.readDataFromXML(answer, new Date());
		// A delta of 0 demands exact float equality with the parsed rate string.
		assertEquals(3.6725f, result.getRateToAED(), 0f);
		assertEquals(0.79f, result.getRateToGBP(), 0f);
		assertEquals(1.36f, result.getRateToCAD(), 0f);
		assertEquals(0.92f, result.getRateToEUR(), 0f);
		Hotel hotel = result.getHotelsAvailible().get(0);
		assertEquals(2, hotel.getOrderShow());
		Room room = hotel.getRoomsList().get(0);
		assertEquals("VAT", room.getTaxWordDetails());
		assertEquals("USD", room.getCurrency());
		assertTrue(room.isTaxIncluded());
		assertFalse(parser.haveErrorXml());

		// A fresh parser, so the error flag cannot carry over from the successful parse above.
		SearchAvailibilityXMLParser failing = new SearchAvailibilityXMLParser();
		failing.readDataFromXML("<Response><Errors><Error><Code>X</Code></Error></Errors></Response>", new Date());
		assertTrue(failing.haveErrorXml());
	}

	@Test
	public void destinationsComeByCountryLargestFirstAndFilterByName() throws Exception {
		ArrayList<Country> countries = new AllDestinationXmlParser().readDataFromXML(context);
		// Each country must hold no fewer hotels than the next one, so countries with equal counts
		// may come in either order.
		for (int i = 1; i < countries.size(); i++) {
			assertTrue(countries.get(i - 1).getTotalHotelCount() >= countries.get(i).getTotalHotelCount());
		}
		for (Country country : countries) {
			for (Destination destination : country.getDestinationArrayList()) {
				assertEquals(country.getName(), destination.getCountry());
			}
		}
		DestinationListAdapter adapter = new DestinationListAdapter(context, countries);
		// Upper-case "ON" is expected to find London, so the filter ignores case; only that one
		// country group is left.
		adapter.filterData("ON");
		assertEquals(1, adapter.getGroupCount());
		assertEquals("London", ((Destination) adapter.getChild(0, 0)).getName());
		adapter.filterData("a");
		int matches = 0;
		// A name containing "a" can sit in several countries, so matches are summed across every
		// group; the expected 4 rests on the bundled destination data.
		for (int g = 0; g < adapter.getGroupCount(); g++) matches += adapter.getChildrenCount(g);
		assertEquals(4, matches);
		adapter.filterData("zz");
		assertEquals(0, adapter.getGroupCount());
		// An empty filter is expected to bring back every country, not keep the last empty result.
		adapter.filterData("");
		assertEquals(countries.size(), adapter.getGroupCount());
		assertEquals(3, adapter.getChildrenCount(0));
	}

	@Test
	public void hotelFilterAndCurrencyChangeConvertEveryHotelOnce() {
		Hotel pearl = hotel("Corniche Pearl", room("100", 10f, false, "2", 10));
		Hotel marina = hotel("Yas Marina Inn", room("200", 20f, false, "2", 10));
		// The adapter gets this very list, and the asserts read it, so filtering is expected to
		// change this list in place.
		List<Hotel> shown = new ArrayList<>(Arrays.asList(pearl, marina));
		HotelAdapter adapter = new HotelAdapter(context, R.layout.hotel_item, shown);
		adapter.filterByHotelName("MARINA");
		assertEquals(Arrays.asList(marina), shown);
		// No match empties the shown list, yet later filters find hotels again, so the adapter
		// keeps the full set apart from the shown list.
		adapter.filterByHotelName("nothing");
		assertTrue(shown.isEmpty());
		adapter.filterByHotelName("inn");
		// Only the marina hotel is shown here, yet both hotels' prices are checked, so every hotel
		// is expected to convert. Trace: 100 × 3.6725 / 1 = 367.25, then 367.25 × 0.79 / 3.6725 =
		// 79.0; 200 becomes 158.0 and the tax 20 becomes 15.8.
		adapter.changeCurrency("AED", 1d, 3.6725d);
		adapter.changeCurrency("GBP", 3.6725d, 0.79d);
		assertEquals(79.0, pearl.priceStartFrom().doubleValue(), 1e-9);
		assertEquals(158.0, marina.priceStartFrom().doubleValue(), 1e-9);
		assertEquals(15.8f, marina.getRoomsList().get(0).getRoomTax(), 1e-4f);
		// After the change to GBP, the start price is expected with the pound sign and two
		// decimals.
		assertEquals("£79.00", pearl.getStarPrice());
		adapter.filterByHotelName("");
		assertEquals(2, shown.size());
	}

	@Test
	public void roomSelectionMapCountsEachPickAndDropsEmptyRooms() {
		Room king = room("100", 0f, true, "2", 10);
		Room suite = room("250", 0f, true, "2", 10);
		RoomHotelAdapter adapter = new RoomHotelAdapter(context, R.layout.room_item_selection, new ArrayList<>(Arrays.asList(king, suite)));
		// Two picks of the room at index 0 and one of the room at index 1: 2 × 100 + 250 = 450.
		adapter.incrementRoomSelection(0);
		adapter.incrementRoomSelection(0);
		adapter.incrementRoomSelection(1);
		assertEquals(450.0, adapter.getPriceRoomGroup(), 0);
		assertEquals(2, king.getRoom_selection_count());
		// Dropping the only pick of a room removes its key from the map instead of leaving a zero
		// count, and the price falls to 200.
		adapter.decrementRoomSelection(1);
		assertFalse(adapter.getSelectedMapRooms().containsKey(1));
		assertEquals(200.0, adapter.getPriceRoomGroup(), 0);
		adapter.decrementRoomSelection(0);
		adapter.decrementRoomSelection(0);
		assertTrue(adapter.getSelectedMapRooms().isEmpty());
		assertEquals(0.0, adapter.getPriceRoomGroup(), 0);
	}

	@Test
	public void guestTotalsAddTaxOnlyWhenNotIncluded() {
		User user = new User();
		user.setLastSelectedHotel(hotel("H"));
		PassangerListAdapter notIncluded = new PassangerListAdapter(context, 0,
				new ArrayList<>(Arrays.asList(room("100", 10f, false, "2", 10), room("200", 20f, false, "2", 10))));
		notIncluded.setCurrentUser(user);
		// Tax not included is added on top: (100 + 10) + (200 + 20) = 330.
		assertEquals(330.0, notIncluded.getTotalPrice(), 1e-9);
		assertEquals(2 + 2 + 1, notIncluded.getCount());

		PassangerListAdapter included = new PassangerListAdapter(context, 0,
				new ArrayList<>(Arrays.asList(room("100", 10f, true, "2", 10), room("200", 20f, true, "2", 10))));
		included.setCurrentUser(user);
		// With tax included, the total is the gross prices alone: 100 + 200 = 300.
		assertEquals(300.0, included.getTotalPrice(), 1e-9);

		Room taxed = room("100", 12.3f, false, "2", 10);
		taxed.setRoomAdults("2");
		taxed.setRoomChild("0");
		// Gross plus the tax that is not included, 100 + 12.3, is expected as the plain text
		// 112.3; a float-sum tail such as 112.30000019 would fail the contains check.
		assertTrue(taxed.getRoomXmlFormat().contains("<Gross><![CDATA[112.3]]></Gross>"));
	}

	@Test
	public void nightsAreWholeDaysAcrossADaylightSavingChange() {
		// TimeZone.setDefault changes the zone for the whole JVM, so the old zone is kept here and
		// put back in finally.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
		try {
			// A Saturday and a Monday around the London spring clock change are 47 hours apart,
			// not 48. Dividing the milliseconds by a full day and truncating would give 1 night,
			// but the test expects 2.
			Date saturday = new ManageDate("2027-03-27").getDate();
			Date monday = new ManageDate("2027-03-29").getDate();
			assertEquals(2, new ManageDate(saturday).getNight(saturday, monday));
			// The dates are given in reverse order and must still give 2 nights.
			assertEquals(2, new ManageDate(saturday).getNight(monday, saturday));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void cardNumbersPassLuhnAndTellTheirType() {
		assertTrue(CardValidator.validCC("4111111111111111"));
		// Changing only the last digit breaks the Luhn checksum.
		assertFalse(CardValidator.validCC("4111111111111112"));
		// A valid number written with spaces is expected to fail, so the validator accepts digits
		// only.
		assertFalse(CardValidator.validCC("4111 1111 1111 1111"));
		assertFalse(CardValidator.validCC("4111111"));
		// Types by prefix: 4 gives 0, both 5 and 2 give 1, 37 gives 2, 6011 gives 3, 30 gives 4,
		// and the unknown prefix 1 gives -1.
		assertEquals(0, CardValidator.getCardID("4111111111111111"));
		assertEquals(1, CardValidator.getCardID("5555555555554444"));
		assertEquals(1, CardValidator.getCardID("2223003122003222"));
		assertEquals(2, CardValidator.getCardID("378282246310005"));
		assertEquals(3, CardValidator.getCardID("6011111111111117"));
		assertEquals(4, CardValidator.getCardID("30569309025904"));
		assertEquals(-1, CardValidator.getCardID("1234567812345670"));
	}

	@Test
	public void cancellationIsFreeBeforeTheDeadlineAndTheBookingTakesTheEarliest() {
		Room flexible = room("100", 0f, true, "2", 10);
		Room stricter = room("100", 0f, true, "5", 10);
		assertTrue(flexible.isFreeCancellation());
		assertTrue(stricter.isFreeCancellation());
		// A 999-day condition puts the deadline far in the past, and a condition that is not a
		// number is expected to count as not free.
		assertFalse(room("100", 0f, true, "999", 10).isFreeCancellation());
		assertFalse(room("100", 0f, true, "two", 10).isFreeCancellation());
		// Check-in 2 days out with a 2-day condition puts the deadline at about now, which already
		// counts as not free.
		assertFalse(room("100", 0f, true, "2", 2).isFreeCancellation());

		Booking booking = new Booking();
		booking.setRooms(new ArrayList<>(Arrays.asList(flexible, stricter)));
		// The global date is read only after calculateCancellationDate; it is expected to equal
		// the earliest room deadline, here that of the 5-day room.
		booking.calculateCancellationDate();
		assertEquals(stricter.getCancellationDate(), booking.getGlobalCancellationDate());

		BookingParsed saved = new BookingParsed();
		// A cancellation date one day ahead is still refundable, while one on today's date already
		// counts as non-refundable.
		saved.setCancellation(HomeTest.inDays(1, "yyyy-MM-dd"));
		assertFalse(saved.isNonRefundableBooking());
		saved.setCancellation(HomeTest.inDays(0, "yyyy-MM-dd"));
		assertTrue(saved.isNonRefundableBooking());
	}

	/**
	 * The reference and PIN go in CDATA and the status as plain text; the later asserts read
	 * price, currency, e-mail and room leader from this shape.
	 */
	private static String request(String reference, String pin, String status) {
		return "<Request><RequestConfirmationBooking><User><Email>a@b.co</Email></User><Booking><BookingReference><![CDATA["
				+ reference + "]]></BookingReference><PinCode><![CDATA[" + pin + "]]></PinCode><FinalPrice>10.5</FinalPrice>"
				+ "<Currency>EUR</Currency><BookingStatus>" + status + "</BookingStatus></Booking><Periode><cancellationDate>2030-01-02"
				+ "</cancellationDate></Periode><Rooms><Room><Name>King</Name><BordName>Bed</BordName><Leader>Amal</Leader></Room>"
				+ "</Rooms></RequestConfirmationBooking></Request>";
	}

	@Test
	public void bookingStoreReplacesByReferenceAndUpdatesOnlyTheMatchingStatus() throws Exception {
		Utils store = new Utils();
		// "m1" and then "M1" are saved, and only two bookings are expected, so the store matches
		// references whatever their case and replaces the older entry; M1 then holds the later PIN
		// 3333.
		store.saveBooking("m1", request("M1", "1111", "Confirmed"), context);
		store.saveBooking("M2", request("M2", "2222", "Confirmed"), context);
		store.saveBooking("M1", request("M1", "3333", "Confirmed"), context);
		ArrayList<BookingParsed> saved = new BookingXmlParser().readDataFromXML(Utils.getBookingSavedXml(context));
		assertEquals(2, saved.size());
		// The saved order is not asserted, so the M1 entry is picked by its reference.
		BookingParsed first = saved.get(0).getBookingReference().equals("M1") ? saved.get(0) : saved.get(1);
		assertEquals("3333", first.getPinCode());
		assertEquals(10.5, first.getFinalPrice(), 0);
		assertEquals("a@b.co", first.getUserBookingEmail());
		assertEquals("Amal", first.getListRooms().get(0).getGuest_full_name());
		assertTrue(first.getFromatedPrice(first.getFinalPrice()).contains("€"));

		// The reference is padded and in lower case, so the update is expected to trim it and
		// ignore case; it returns each booking's XML keyed by its stored reference.
		HashMap<String, String> updated = new UpdateFileBookingParser().updateBookingXml(context, " m2 ", "Cancelled");
		assertTrue(updated.get("M2").contains("<BookingStatus><![CDATA[Cancelled]]></BookingStatus>"));
		// Only the matching booking changes; the other one keeps Confirmed, and the status is
		// written in CDATA.
		assertTrue(updated.get("M1").contains("<BookingStatus><![CDATA[Confirmed]]></BookingStatus>"));
		assertEquals("Cancelled", new BookingXmlParser().readOnlyBookingFromXML(updated.get("M2")).getBookingStatus());

		BookingXmlParser refused = new BookingXmlParser();
		// An Errors answer gives null and sets the parser's error flag.
		assertNull(refused.readOnlyBookingFromXML("<Response><Errors><Error><Code>NOT_FOUND</Code></Error></Errors></Response>"));
		assertTrue(refused.isErrorRetrieveBooking());
		assertTrue(new CancellationXmlParser().readDataFromXML("<Response><BookingStatus>Cancelled</BookingStatus></Response>"));
		assertFalse(new CancellationXmlParser().readDataFromXML("<Response><Errors><Error/></Errors></Response>"));
	}

	@Test
	public void userLogRestoresTheUserAndABrokenLogFallsBackToDefaults() {
		User booked = new User();
		// The ampersand here and the apostrophe in the holder's name check that the log writes
		// these characters and reads them back unchanged.
		booked.setLastDestinationSelected(new Destination("GBLON", "London & Co"));
		booked.setRoomCountSelection(3);
		Booking booking = new Booking();
		booking.setCheckin(new Date());
		booking.setCheckout(new Date());
		booking.setHolder_firstName("O'Neil");
		booking.setHolder_lastName("Smith");
		booking.setHolder_email("o@n.co");
		booking.setHolder_phone("123");
		booking.setHolder_is_partner(true);
		Utils.saveUserLog(Utils.getXmlUserLog(booked, booking), context);
		User restored = new User();
		restored.initFomLogFile(context);
		assertEquals("London & Co", restored.getLastDestinationSelected().getName());
		assertEquals(3, restored.getRoomCountSelection());
		assertEquals("O'Neil", restored.getFirst_name());
		assertTrue(restored.is_partner());

		// Only the room count becomes unparseable, yet every field is expected back at its default
		// (destination, one room, two adults, empty first name), so one bad field makes the whole
		// log fall back.
		Utils.saveUserLog(Utils.getXmlUserLog(booked, booking).replace("<![CDATA[3]]>", "<![CDATA[three]]>"), context);
		User fallback = new User();
		fallback.initFomLogFile(context);
		assertEquals("AEAUH", fallback.getLastDestinationSelected().getCode());
		assertEquals(1, fallback.getRoomCountSelection());
		assertEquals(2, fallback.getAdultCountSelection());
		assertEquals("", fallback.getFirst_name());

		// A truncated log leaves getUserLog null and the destination at its default.
		Utils.saveUserLog("<UserLogData><FirstName>", context);
		User broken = new User();
		broken.initFomLogFile(context);
		assertNull(broken.getUserLog());
		assertEquals("Abu Dhabi", broken.getLastDestinationSelected().getName());
	}
}
