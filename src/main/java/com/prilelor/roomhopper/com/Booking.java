/*
 * Holds everything gathered for one hotel booking, from the holder, stay dates, price and card to
 * the rooms, and turns it into the XML confirmation request. A new instance gets a date-based
 * reference with a random four-digit suffix and a random four-digit PIN. setRoomsFromSuperRoom
 * fills the room list with copies of the selected rooms. The global cancellation date is the
 * earliest room cancellation date and is computed lazily on first read. getConfirmationRequestXml
 * reads the dates, holder fields, hotel, rooms and card together, so these must be set before it
 * is called.
 */
package com.prilelor.roomhopper.com;

import android.util.Log;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;

public class Booking implements Serializable {

    /**
     * One shared SecureRandom serves both the reference suffix and the PIN.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private ArrayList<Room> rooms = new ArrayList<>();
    private Hotel hotel;
    private Date checkin;
    private Date checkout;
    private int night;
    private String holder_firstName;
    private String holder_lastName;
    private String holder_email;
    private String holder_phone;
    private boolean holder_is_partner;
    private String bookingStatus;
    private double bookingGuestPrice;
    private String guestCurrency;
    private String tripPurpose;
    private String specialRequest;
    private Date globalCancellationDate;
    private CardDetails cardDetails = new CardDetails();
    private ManageDate manageDate = new ManageDate(new Date());
    /**
     * Field initializers run before the constructor body, so this date prefix is already in place
     * when the constructor appends the random suffix.
     */
    private String bookingReference = "M" + manageDate.getYearSmall() + manageDate.getMonthNum() + manageDate.getDayNum();
    private String pinCode;


    public Booking() {

        //first time initilization

        this.bookingReference += String.valueOf(randomWithRange(1000, 9999));

        // randomWithRange(1000, 9999) always yields four digits, so the PIN and the reference
        // suffix have a fixed length.
        this.pinCode = String.valueOf(randomWithRange(1000, 9999));
        Log.d("DevLog", "REF : " + bookingReference);
    }

    private int randomWithRange(int min, int max) {
        // The +1 makes max inclusive: for 1000..9999 the range is 9000, nextInt gives 0..8999, and
        // adding min shifts that to 1000..9999.
        int range = (max - min) + 1;
        return RANDOM.nextInt(range) + min;
    }

    /**
     * Returns the lowercase hexadecimal MD5 of s, encoded with the platform default charset, or an
     * empty string if the MD5 algorithm is unavailable.
     */
    public String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255, so toHexString does no sign
                // extension: byte -1 becomes "ff" rather than "ffffffff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values so every byte takes two characters, e.g. 10 becomes
                // "0a"; MD5's 16 bytes therefore always give 32 characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public ArrayList<Room> getRooms() {
        return rooms;
    }

    /**
     * Rebuilds the room list from the selections. Each entry's current room is copied field by
     * field into a new Room that also carries the passenger name.
     */
    public void setRoomsFromSuperRoom(ArrayList<RoomSuperBooking> listroomsuper) {
        // Clearing first means repeated calls replace the list rather than append to it.
        rooms.clear();
        Log.d("DevLog", "Room To set Booking object 1 " + listroomsuper);

        for (RoomSuperBooking c : listroomsuper) {
            Log.d("DevLog", "old List setted " + rooms);
            Room r = c.getCurrentRoom();
            Room sr = new Room();

            sr.setGuest_full_name(c.getPassengerName());
            sr.setRoom_selection_count(r.getRoom_selection_count());

            sr.setCurrency(r.getCurrency());
            sr.setTaxWordDetails(r.getTaxWordDetails());

            // set the other roomData //

            sr.setId(r.getId());
            sr.setCode(r.getCode());
            sr.setName(r.getName());
            sr.setRoomImgPath(r.getRoomImgPath());
            sr.setSupplierCode(r.getSupplierCode());
            sr.setRoomGroup(r.getRoomGroup());
            sr.setRoomAdults(r.getRoomAdults());
            sr.setRoomChild(r.getRoomChild());
            sr.setRoomInfant(r.getRoomInfant());
            sr.setRoomPriceGross(r.getRoomPriceGross());
            sr.setRoomTax(r.getRoomTax());
            sr.setChargeCondition(r.getChargeCondition());
            sr.setTaxIncluded(r.isTaxIncluded());
            sr.setRoomPriceNet(r.getRoomPriceNet());
            sr.setRoomPriceNetCurrencySupplier(r.getRoomPriceNetCurrencySupplier());
            sr.setMealCode(r.getMealCode());
            sr.setMealName(r.getMealName());
            sr.setRoomCurrency(r.getRoomCurrency());
            sr.setCheckInDate(r.getCheckInDate());
            // Run for its effect: it stores the copy's cancellation date from the copied charge
            // condition and check-in, which calculateCancellationDate reads.
            sr.isFreeCancellation();


            Log.d("DevLog", "Room " + sr);
            // Rooms that are equal under Room.equals are added once; later duplicates are only
            // logged.
            if (!rooms.contains(sr)) {
                rooms.add(sr);
            } else {
                Log.d("DevLog", "Passed " + sr);
            }
            Log.d("DevLog", "new List setted " + rooms);
        }

        Log.d("DevLog", "Room To set Booking object 2 " + rooms);
        for (Room room : rooms) {
            Log.d("DevLog", "R " + room.getGuest_full_name());
        }
    }

    /**
     * Stores the given list itself, so the caller and the booking share one list.
     */
    public void setRooms(ArrayList<Room> rooms) {
        this.rooms = rooms;
    }

    public Hotel getHotel() {
        return hotel;
    }

    public void setHotel(Hotel hotel) {
        this.hotel = hotel;
    }

    public Date getCheckin() {
        return checkin;
    }

    public void setCheckin(Date checkin) {
        this.checkin = checkin;
    }

    public Date getCheckout() {
        return checkout;
    }

    public void setCheckout(Date checkout) {
        this.checkout = checkout;
    }

    public int getNight() {
        return night;
    }

    public void setNight(int night) {
        this.night = night;
    }

    public String getHolder_firstName() {
        return holder_firstName;
    }

    public void setHolder_firstName(String holder_firstName) {
        this.holder_firstName = holder_firstName;
    }

    public String getHolder_lastName() {
        return holder_lastName;
    }

    public void setHolder_lastName(String holder_lastName) {
        this.holder_lastName = holder_lastName;
    }

    public String getHolder_email() {
        return holder_email;
    }

    public void setHolder_email(String holder_email) {
        this.holder_email = holder_email;
    }

    public String getHolder_phone() {
        return holder_phone;
    }

    public void setHolder_phone(String holder_phone) {
        this.holder_phone = holder_phone;
    }

    public boolean isHolder_is_partner() {
        return holder_is_partner;
    }

    /**
     * The partner flag rendered as Y or N for the request XML.
     */
    public String isHolder_is_partnerYN() {
        return (holder_is_partner) ? "Y" : "N";
    }

    public void setHolder_is_partner(boolean holder_is_partner) {
        this.holder_is_partner = holder_is_partner;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public double getBookingGuestPrice() {
        return bookingGuestPrice;
    }

    public void setBookingGuestPrice(double bookingGuestPrice) {
        this.bookingGuestPrice = bookingGuestPrice;
    }

    public String getGuestCurrency() {
        return guestCurrency;
    }

    public void setGuestCurrency(String guestCurrency) {
        this.guestCurrency = guestCurrency;
    }

    public String getTripPurpose() {
        // Defaults lazily to "l" when never set, and the default is then stored.
        if (tripPurpose == null) {
            tripPurpose = "l";
        }
        return tripPurpose;
    }

    public void setTripPurpose(String tripPurpose) {
        this.tripPurpose = tripPurpose;
    }

    public CardDetails getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }

    public String getSpecialRequest() {
        // An unset request becomes empty, so the XML carries an empty section rather than the text
        // null.
        if (specialRequest == null) {
            specialRequest = "";
        }
        return specialRequest;
    }

    public void setSpecialRequest(String specialRequest) {
        this.specialRequest = specialRequest;
    }

    /**
     * Keeps the earliest cancellation date over all rooms. The first room seeds the value, and
     * later rooms replace it only when strictly earlier: rooms cancelling on days 10, 3 and 7 give
     * day 3. Each room must have a cancellation date, and with no rooms the field is left as it
     * was.
     */
    public void calculateCancellationDate() {
        int cpt = 0;
        for (Room r : rooms) {
            if (cpt == 0) {
                globalCancellationDate = r.getCancellationDate();
            }
            if (r.getCancellationDate().before(globalCancellationDate)) {
                globalCancellationDate = r.getCancellationDate();
            }
            cpt++;
        }
    }

    public Date getGlobalCancellationDate() {
        // Computed only on first read, so a room list changed afterwards is not reflected unless
        // calculateCancellationDate is called again or the date is set.
        if (globalCancellationDate == null) {
            calculateCancellationDate();
        }
        return globalCancellationDate;
    }

    public void setGlobalCancellationDate(Date globalCancellationDate) {
        this.globalCancellationDate = globalCancellationDate;
    }

    public String getBookingReference() {
        return bookingReference;
    }

    public String getPinCode() {
        return pinCode;
    }

    // Keeps user text from closing the CDATA section early
    private String cdata(String value) {
        // String.valueOf turns null into "null". The replacement ends the section before ">" and
        // opens a new one, so "a]]>b" becomes "a]]]]><![CDATA[>b", which reads back as the same
        // text.
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * Builds the request by string concatenation. guestCurrency and hotel must be set, because
     * toUpperCase and the hotel getters are called on them. The currency is uppercased in
     * RequestorPreferences but sent as stored in the Currency element. The shared manageDate field
     * is reassigned for each date in turn.
     */
    public String getConfirmationRequestXml() {
        StringBuilder request = new StringBuilder();
        manageDate = new ManageDate(checkin);
        String checkin_string = manageDate.getDateString();
        manageDate = new ManageDate(checkout);
        String checkout_string = manageDate.getDateString();

        manageDate = new ManageDate(getGlobalCancellationDate());
        String cancellation_string = manageDate.getDateString();

        // Read from the instance built from the cancellation date, the last one assigned above.
        String creationDate_string = manageDate.getConfirmationDateForXml();

        // Only the holder fields and the special request pass through cdata; the other CDATA
        // values are inserted as they are. FinalPrice uses Java's double formatting, e.g. 250.0.
        request.append("<Request>\n" +
                "   <Source>\n" +
                "      <RequestorID Client='CLIENT_ID_PLACEHOLDER' EMailAddress='client@service.example' Password='PASSWORD_PLACEHOLDER' Version='A_V2.7' />\n" +
                "" +
                "      <RequestorPreferences Language='EN' Currency='" + getGuestCurrency().toUpperCase() + "' Country='AE' />\n" +
                "   </Source>\n" +
                "   <RequestConfirmationBooking>\n" +
                "      <User>\n" +
                "         <Id />\n" +
                "         <FirstName><![CDATA[" + cdata(getHolder_firstName()) + "]]></FirstName>\n" +
                "         <LastName><![CDATA[" + cdata(getHolder_lastName()) + "]]></LastName>\n" +
                "         <Email><![CDATA[" + cdata(getHolder_email()) + "]]></Email>\n" +
                "         <Phone><![CDATA[" + cdata(getHolder_phone()) + "]]></Phone>\n" +
                "         <Partner><![CDATA[" + isHolder_is_partnerYN() + "]]></Partner>\n" +
                "      </User>\n" +
                "      <Booking>\n" +
                "         <BookingReference><![CDATA[" + getBookingReference() + "]]></BookingReference>\n" +
                "         <PinCode><![CDATA[" + getPinCode() + "]]></PinCode>\n" +
                "         <TripPurposeType><![CDATA[" + getTripPurpose() + "]]></TripPurposeType>\n" +
                "         <FinalPrice>" + getBookingGuestPrice() + "</FinalPrice>\n" +
                "         <Currency>" + getGuestCurrency() + "</Currency>\n" +
                "         <BookingStatus>" + getBookingStatus() + "</BookingStatus>\n" +
                "         <SeachSupplierId><![CDATA[" + hotel.getSupplierSearch() + "]]></SeachSupplierId>\n" +
                "         <ResultSupplierId><![CDATA[" + hotel.getSupplierResponse() + "]]></ResultSupplierId>\n" +
                "      </Booking>\n" +
                "      <HotelInfo>\n" +
                "         <HotelCode><![CDATA[" + hotel.getCode() + "]]></HotelCode>\n" +
                "         <HotelName><![CDATA[" + hotel.getHotelName() + "]]></HotelName>\n" +
                "         <HotelCity><![CDATA[" + hotel.getHotelCity() + "]]></HotelCity>\n" +

                "         <HotelImage><![CDATA[" + hotel.getImageUrl() + "]]></HotelImage>\n" +
                "      </HotelInfo>\n");


        //Periode

        request.append("<Periode>\n" +
                "         <checkinDate><![CDATA[" + checkin_string + "]]></checkinDate>\n" +
                "         <checkoutDate><![CDATA[" + checkout_string + "]]></checkoutDate>\n" +
                "         <Stay><![CDATA[" + getNight() + "]]></Stay>\n" +

                "         <cancellationDate><![CDATA[" + cancellation_string + "]]></cancellationDate>\n" +
                "         <creationDate><![CDATA[" + creationDate_string + "]]></creationDate>\n" +

                "      </Periode>\n");

        // Each room writes its own XML fragment, in list order.
        request.append("<Rooms>");
        for (Room r : rooms) {
            request.append(r.getRoomXmlFormat());
        }
        request.append("</Rooms>");

        request.append("<SpecialRequest><![CDATA[" + cdata(getSpecialRequest()) + "]]></SpecialRequest>");

        // The confirmation element closes here; the card block follows it but still sits inside
        // Request.
        request.append("</RequestConfirmationBooking>\n");
        //Card
        request.append(cardDetails.getCardXmlFormat());
        request.append("</Request>");


        return request.toString();
    }

    @Override
    public String toString() {
        return "Booking{" +
                "rooms=" + rooms.toString() +
                ", hotel=" + hotel +
                ", checkin=" + checkin +
                ", checkout=" + checkout +
                ", night=" + night +
                ", holder_firstName='" + holder_firstName + '\'' +
                ", holder_lastName='" + holder_lastName + '\'' +
                ", holder_email='" + holder_email + '\'' +
                ", holder_phone='" + holder_phone + '\'' +
                ", holder_is_partner=" + holder_is_partner +
                ", bookingStatus='" + bookingStatus + '\'' +
                ", bookingGuestPrice=" + bookingGuestPrice +
                ", guestCurrency='" + guestCurrency + '\'' +
                ", tripPurpose='" + tripPurpose + '\'' +
                ", specialRequest='" + specialRequest + '\'' +
                ", globalCancellationDate=" + globalCancellationDate +
                ", cardDetails=" + cardDetails +
                '}';
    }
}
