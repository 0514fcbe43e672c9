/*
 * Holds one bookable room offer: its identity, occupancy counts, board, prices, tax, currency and
 * cancellation rule, plus how many times the user has selected it and the lead guest's name. The
 * price formatters pick a number format from the currency code, and changeRoomCurrency rewrites
 * the prices and tax so later formatting shows the new currency. isFreeCancellation computes a
 * cancellation date from the check-in date and the day count held in ChargeCondition, and stores
 * that date for getCancellationDate. getRoomXmlFormat turns the room into an XML fragment, adding
 * tax to the gross price when tax is not included.
 */
package com.prilelor.roomhopper.com;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Date;
import java.util.Locale;

public class Room implements Serializable {
    public static final String ID="RoomId" ,CODE="RoomCode",NAME="RoomName",IMAGE_PATH="RoomImgPath", SUPPLIER_CODE="supplierCode", GROUP="RoomGroup";
    public static final String ADULT="RoomAdults",CHILD="RoomChild",INFANT="RoomInfant", PRICE_NET="RoomPriceNet", PRICE_NET_SUPPLIER_CURRENCY="RoomPriceNetCurrencySupplier";
    public static final String PRICE_GROSS="RoomPriceGross", TAX_VALUE="RoomTax", BORD_CODE="MealCode", BORD_NAME="MealName", CANCELLATION ="ChargeCondition";
    public static final String TAX_INCLUDED="RoomTaxIncluded";

    /**
     * These spell the same element names that getRoomXmlFormat writes as literal tags, so renaming
     * a tag there without changing these makes the two differ.
     */
    public static final String MY_ID ="Id",MY_CODE ="Code"

            ,MY_NAME="Name"
            ,MY_SUPPLIER="Supplier"
            ,MY_BORD_CODE="BordCode"
            ,MY_BORD_NAME="BordName"

            ,MY_OCCUPANCY="Occupancy"
            ,MY_PASSENGER="Leader"

            ,MY_CANCELLATION_DAY_NUMBER ="CancellationDateDay"

            ,MY_NET_PRICE="Net",MY_GROSS_PRICE ="Gross";

    public static final int     LIMIT_MIN_ROOM_SELECTION_COUNT=0,
                                LIMIT_MAX_ROOM_SELECTION_COUNT=2;

    /**
     * Occupancy counts are kept as text; getRoomXmlFormat and the list adapter trim them and parse
     * or splice them into strings.
     */
    private String
             id, Code, name, RoomImgPath, supplierCode,
            RoomGroup, RoomAdults, RoomChild, RoomInfant;

    private BigDecimal RoomPriceNet, RoomPriceNetCurrencySupplier, RoomPriceGross;
    /**
     * Tax is a float amount in the room's currency, not a rate; changeRoomCurrency converts it
     * with the same rates as the prices.
     */
    private float RoomTax;
    private String Currency, MealCode, MealName, ChargeCondition;
    private boolean taxIncluded;
    /**
     * cancellationDate is written only by isFreeCancellation, so getCancellationDate returns null
     * until that method has got past its day-count subtraction.
     */
    private Date checkInDate,cancellationDate;
    private String taxWordDetails;
    /**
     * Both ends are inclusive: Math.random() is in [0,1), so for 10000..99999 the range is 90000,
     * the product truncates to 0..89999, and adding min gives 10000..99999.
     */
    private int randomWithRange(int min, int max){
        int range = (max - min) + 1;
        return (int)(Math.random() * range) + min;
    }
    /**
     * Five-digit random text, set at construction and replaced by regenerate; two rooms can draw
     * the same value.
     */
    private String generator;
    /**
     * How many units of this room the user has picked; getFormatedSelectionPrice multiplies the
     * gross price by it.
     */
    private int room_selection_count=0;
    private String guest_full_name="";


    public String getGuest_full_name() {
        return guest_full_name;
    }

    public void setGuest_full_name(String guest_full_name) {
        this.guest_full_name = guest_full_name;
    }

    public int getRoom_selection_count() {
        return room_selection_count;
    }

    public void setRoom_selection_count(int room_selection_count) {
        this.room_selection_count = room_selection_count;
    }

    public Room(){
        generator= String.valueOf(randomWithRange(10000,99999));
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        this.Currency = currency;
    }

    public String getTaxWordDetails() {
        return taxWordDetails;
    }

    public void setTaxWordDetails(String taxWordDetails) {
        this.taxWordDetails = taxWordDetails;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return name;
    }



    public void setName(String name) {
        this.name = name;
    }

    public String getRoomImgPath() {
        return RoomImgPath;
    }

    public void setRoomImgPath(String roomImgPath) {
        RoomImgPath = roomImgPath;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getRoomGroup() {
        return RoomGroup;
    }

    public void setRoomGroup(String roomGroup) {
        RoomGroup = roomGroup;
    }

    public String getRoomAdults() {
        return RoomAdults;
    }

    public void setRoomAdults(String roomAdults) {
        RoomAdults = roomAdults;
    }

    public String getRoomChild() {
        return RoomChild;
    }

    public void setRoomChild(String roomChild) {
        RoomChild = roomChild;
    }

    public String getRoomInfant() {
        return RoomInfant;
    }

    public void setRoomInfant(String roomInfant) {
        RoomInfant = roomInfant;
    }

    public BigDecimal getRoomPriceGross() {
        return RoomPriceGross;
    }

    public void setRoomPriceGross(BigDecimal roomPriceGross) {
        RoomPriceGross = roomPriceGross;
    }

    public float getRoomTax() {
        return RoomTax;
    }

    public void setRoomTax(float roomTax) {
        RoomTax = roomTax;
    }

    public String getChargeCondition() {
        return ChargeCondition;
    }

    public void setChargeCondition(String chargeCondition) {
        ChargeCondition = chargeCondition;
    }

    public boolean isTaxIncluded() {
        return taxIncluded;
    }

    public void setTaxIncluded(boolean taxIncluded) {
        this.taxIncluded = taxIncluded;
    }

    public BigDecimal getRoomPriceNet() {
        return RoomPriceNet;
    }

    public void setRoomPriceNet(BigDecimal roomPriceNet) {
        RoomPriceNet = roomPriceNet;
    }

    public BigDecimal getRoomPriceNetCurrencySupplier() {
        return RoomPriceNetCurrencySupplier;
    }

    public void setRoomPriceNetCurrencySupplier(BigDecimal roomPriceNetCurrencySupplier) {
        RoomPriceNetCurrencySupplier = roomPriceNetCurrencySupplier;
    }

    public String getMealCode() {
        return MealCode;
    }

    public void setMealCode(String mealCode) {
        MealCode = mealCode;
    }

    public String getMealName() {
        return MealName;
    }

    public void setMealName(String mealName) {
        MealName = mealName;
    }

    /**
     * Reads and writes the same Currency field as getCurrency and setCurrency.
     */
    public String getRoomCurrency() {
        return Currency;
    }

    public void setRoomCurrency(String currency) {
        Currency = currency;
    }

    public Date getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(Date checkInDate) {
        this.checkInDate = checkInDate;
    }

    /**
     * Currency must be set, since equals is called on it. Codes other than GBP, CAD, EUR and AED
     * fall back to US formatting. The Canadian locale prints a bare dollar sign, so "CA" is put in
     * front, giving text such as "CA$12.50"; EUR uses French conventions, such as "12,50 €".
     */
    public String getFormatedPrice(){
        java.text.NumberFormat nf;
        String currencyPrePrefix = "";
        if(Currency.equals("GBP")){
            nf = java.text.NumberFormat.getCurrencyInstance(new java.util.Locale("en", "GB"));
        }else if(Currency.equals("CAD")) {
            nf = java.text.NumberFormat.getCurrencyInstance(java.util.Locale.CANADA);
            currencyPrePrefix="CA";
        }else if(Currency.equals("EUR")) {
            nf = java.text.NumberFormat.getCurrencyInstance(new java.util.Locale("fr","FR"));
        }else if(Currency.equals("AED")) {
            nf = java.text.NumberFormat.getCurrencyInstance(new java.util.Locale("en","AE"));
        }else {
            nf = java.text.NumberFormat.getCurrencyInstance(new Locale("en", "US"));
        }
        return currencyPrePrefix+nf.format(this.getRoomPriceGross());

    }
    /**
     * Same locale choice as getFormatedPrice, applied to gross times selection count: gross 80.00
     * with count 3 formats 240.00, and count 0 formats zero.
     */
    public String getFormatedSelectionPrice(){
        java.text.NumberFormat nf;
        String currencyPrePrefix = "";
        if(Currency.equals("GBP")){
            nf = java.text.NumberFormat.getCurrencyInstance(new java.util.Locale("en", "GB"));
        }else if(Currency.equals("CAD")) {
            nf = java.text.NumberFormat.getCurrencyInstance(java.util.Locale.CANADA);
            currencyPrePrefix="CA";
        }else if(Currency.equals("EUR")) {
            nf = java.text.NumberFormat.getCurrencyInstance(new java.util.Locale("fr","FR"));
        }else if(Currency.equals("AED")) {
            nf = java.text.NumberFormat.getCurrencyInstance(new java.util.Locale("en","AE"));
        }else {
            nf = java.text.NumberFormat.getCurrencyInstance(new Locale("en", "US"));
        }
        return currencyPrePrefix+nf.format(this.getRoomPriceGross().multiply(new BigDecimal(room_selection_count)));

    }

    /**
     * Each price is divided by the current rate and multiplied by the new one: gross 100 at
     * current 1.25 and new 1.10 gives 80, then 88. All three values are computed before any setter
     * runs, so a zero current rate makes the BigDecimal division throw and leaves the room
     * unchanged. The supplier-currency net price is left as it is.
     */
    public void changeRoomCurrency(double currentXchangeRate, double newXchangeRate, String newCurrency) {
        // a bounded precision keeps non-terminating quotients from throwing
        BigDecimal new_roomPriceGross = this.getRoomPriceGross().divide(new BigDecimal(currentXchangeRate), MathContext.DECIMAL128).multiply(new BigDecimal(newXchangeRate));
        BigDecimal new_roomPriceNet = this.getRoomPriceNet().divide(new BigDecimal(currentXchangeRate), MathContext.DECIMAL128).multiply(new BigDecimal(newXchangeRate));
        // The tax is converted in double arithmetic and narrowed back to float.
        float newRoomTax = (float) ((this.getRoomTax() / currentXchangeRate) * newXchangeRate);
        this.setCurrency(newCurrency);
        this.setRoomPriceGross(new_roomPriceGross);
        this.setRoomPriceNet(new_roomPriceNet);
        this.setRoomTax(newRoomTax);
    }

    /**
     * ChargeCondition holds a day count, trimmed before parsing, which is passed to
     * ManageDate.subDays to get the cancellation date. The room is free to cancel only while the
     * current time is before that date. Any exception, such as a non-numeric or null
     * ChargeCondition, makes the answer false.
     */
    public boolean isFreeCancellation() {
        ManageDate manageDate=new ManageDate(checkInDate);
        try {
            cancellationDate=manageDate.subDays(Integer.parseInt(ChargeCondition.trim()));
            return new Date().before(cancellationDate);
        }catch (Exception e){
            return false;
        }



    }
    public Date getCancellationDate(){
        return cancellationDate;
    }

    // splits any CDATA terminator so the value cannot close the section early
    private static String cdataSafe(String value){
        // For example "a]]>b" becomes "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b"
        // across two sections; null stays null and is printed as "null" by the concatenation.
        return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * Each child is written with age 7, so 2 adults and 2 children give the occupancy "2C2C7,7",
     * and 0 children give "2C0C". A child count that fails to parse leaves the ages empty instead
     * of stopping the build.
     */
    public String  getRoomXmlFormat(){
        StringBuilder roomAges=new StringBuilder("");
        try {
            int nbChildren=Integer.parseInt(getRoomChild().trim());
            for (int c = 1 ; c <=nbChildren; c++) {
                roomAges.append("7");
                if(c<nbChildren)roomAges.append(",");
            }
        }catch (Exception e){

        }
        StringBuilder roomOccupany=new StringBuilder();
        roomOccupany.append(getRoomAdults().trim());
        roomOccupany.append("C");
        roomOccupany.append(getRoomChild().trim());
        roomOccupany.append("C");
        roomOccupany.append(roomAges.toString().trim());

        // Gross is emitted through double's text form, such as 112.3, while Net keeps the
        // BigDecimal's own text.
        double roomGrossLastGuestPrice=getRoomPriceGross().doubleValue();
        // When tax is not included it is added into Gross: 100 plus tax 12.3 gives 112.3, the tax
        // taken as the float's decimal text. Net is written as stored, without tax.
        if(!isTaxIncluded())
            roomGrossLastGuestPrice=getRoomPriceGross().add(new BigDecimal(Float.toString(getRoomTax()))).doubleValue();
        String room =    "         <Room>\n"
                + "            <Code><![CDATA["+getCode()+"]]></Code>\n"
                + "            <Id><![CDATA["+getId()+"]]></Id>\n"
                + "            <Name><![CDATA["+getName()+"]]></Name>\n"
                + "            <Supplier><![CDATA["+getSupplierCode()+"]]></Supplier>\n"
                + "            <BordCode><![CDATA["+getMealCode()+"]]></BordCode>\n"
                + "            <BordName><![CDATA["+getMealName()+"]]></BordName>\n"
                + "            <Occupancy><![CDATA["+roomOccupany.toString()+"]]></Occupancy>\n"
                + "            <CancellationDateDay><![CDATA["+ getChargeCondition().trim()+"]]></CancellationDateDay>\n"
                + "            <Leader><![CDATA["+ cdataSafe(getGuest_full_name())+"]]></Leader>\n"
                + "            <Net><![CDATA["+getRoomPriceNet()+"]]></Net>\n"
                + "            <Gross><![CDATA["+roomGrossLastGuestPrice+"]]></Gross>\n"
                + "         </Room>\n";

        return room;

    }

    @Override
    public String toString() {
        return "Room{" +
                "id='" + id + '\'' +
                ", Code='" + Code + '\'' +
                ", name='" + name + '\'' +
                ", RoomImgPath='" + RoomImgPath + '\'' +
                ", supplierCode='" + supplierCode + '\'' +
                ", RoomGroup='" + RoomGroup + '\'' +
                ", RoomAdults='" + RoomAdults + '\'' +
                ", RoomChild='" + RoomChild + '\'' +
                ", RoomInfant='" + RoomInfant + '\'' +
                ", RoomPriceNet=" + RoomPriceNet +
                ", RoomPriceNetCurrencySupplier=" + RoomPriceNetCurrencySupplier +
                ", RoomPriceGross=" + RoomPriceGross +
                ", RoomTax=" + RoomTax +
                ", Currency='" + Currency + '\'' +
                ", MealCode='" + MealCode + '\'' +
                ", MealName='" + MealName + '\'' +
                ", ChargeCondition='" + ChargeCondition + '\'' +
                ", taxIncluded=" + taxIncluded +
                ", checkInDate=" + checkInDate +
                ", taxWordDetails='" + taxWordDetails + '\'' +
                ", room_selection_count=" + room_selection_count +
                ", guest_full_name='" + getGuest_full_name() + '\'' +
                ", cancellationDate=" + cancellationDate +

                '}';
    }

    /**
     * Draws a new five-digit value with the same inclusive range as the constructor.
     */
    public void regenerate() {
        generator= String.valueOf(randomWithRange(10000,99999));
    }
    public String getGenerator(){
        return generator;
    }
}
