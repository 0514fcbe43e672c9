/*
 * Collects a guest's payment card details for a booking and checks them before the booking moves
 * on to confirmation. The user and booking come in as intent extras, and two spinners plus nine
 * text fields fill one CardDetails object as the user edits. The fields share one text watcher, so
 * each focus change records which field is active, and text changes are then routed to the
 * matching setter. Pressing confirm runs validateData, which stops at the first failing check and
 * shows an alert. When every check passes, the card details are attached to the booking and both
 * are sent to ConfirmationBookingActivity.
 */
package com.prilelor.roomhopper.com;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

/**
 * This Activity will allow user to enter his credit card details.
 *
 */
public class CreditCardActivity extends ActionBarActivity implements View.OnFocusChangeListener, TextWatcher {
    private User currentUser;
    private Booking currentBooking;
    /**
     * Scratch reference used only while wiring the nine text fields in onCreate; after that it
     * points at the zip code field.
     */
    private EditText ed ;
    /**
     * Holds the R.id of the field that last reported a focus change. It starts at 0, so text that
     * changes before any field has reported focus matches no case in afterTextChanged and is
     * dropped; restored texts are stored by onRestoreInstanceState instead.
     */
    private int whoHasFocus = 0;
    private Spinner dropdown_cardType;
    /**
     * Display names for the card type spinner, in the same order as itemsCardTypesCode, so a
     * spinner position indexes both.
     */
    String[] itemsCardTypesName;
    ArrayList<String> itemsCardTypesCode;
    private Spinner dropdown_country_issue;
    private CountryCard countryCard;
    private TextView tv;
    private CardDetails  currentCardDetail;
    private Utils utils;
    private ManageDate manageDate;
    /**
     * Request code passed to startActivityForResult when the confirmation screen is opened.
     */
    public static final int REQUEST_CODE_CONFIRMATION_BOOKING = 60001;

    /**
     * this method will create this activity
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);
        setTitle("Card details");

        Intent parentIntent = getIntent();
        this.currentUser = (User) parentIntent.getSerializableExtra("CURRENT_USER");
        this.currentBooking = (Booking) parentIntent.getSerializableExtra("CURRENT_BOOKING");
        // The price footer is filled only when a booking was passed in, and the user formats the
        // booking's guest price.
        if(currentBooking != null){
            this.tv = (TextView) findViewById(R.id.footer_total_price_room_selection);
            this.tv.setText(currentUser.getFromatedPrice(currentBooking.getBookingGuestPrice()));
        }
        // Starts empty and is filled piece by piece by the spinner listeners and afterTextChanged;
        // validateData later reads it as it stands.
        this.currentCardDetail = new CardDetails();
        dropdown_cardType = (Spinner)findViewById(R.id.cardType);
        this.itemsCardTypesCode = new ArrayList<>();
        this.itemsCardTypesCode.add("001");
        this.itemsCardTypesCode.add("002");
        this.itemsCardTypesCode.add("003");
        itemsCardTypesName = new String[] {"Visa", "Mastercard", "American Express"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, itemsCardTypesName);
        dropdown_cardType.setAdapter(adapter);

        // Card type is stored both as its code and as its display name, taken from the same
        // position; for example, position 1 stores "002" and "Mastercard".
        dropdown_cardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentCardDetail.setCardType(itemsCardTypesCode.get(position));
                currentCardDetail.setCardTypeName(dropdown_cardType.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        dropdown_country_issue = (Spinner)findViewById(R.id.countryCardIssue);
        this.countryCard = new CountryCard();
        ArrayAdapter<String> adapterCountry = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, this.countryCard.getCountriesNames());
        dropdown_country_issue.setAdapter(adapterCountry);
        // The country is looked up by its display name to get the ISO code, so the spinner list
        // and CountryCard's lookup must use the same names.
        dropdown_country_issue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentCardDetail.setCountryCode(countryCard.getCountryIso(dropdown_country_issue.getSelectedItem().toString()));
                currentCardDetail.setCountryName(dropdown_country_issue.getSelectedItem().toString());

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Each field gets this activity as both text watcher and focus listener; the text watcher
        // alone cannot tell which field changed, so focus tracking supplies that.
        this.ed = (EditText)findViewById(R.id.cardHolder_full_name);
        this.ed.addTextChangedListener(this);
        this.ed.setOnFocusChangeListener( this);
        this.ed = (EditText)findViewById(R.id.cardNumber);
        this.ed.addTextChangedListener(this);
        this.ed.setOnFocusChangeListener(this);
        this.ed = (EditText)findViewById(R.id.monthExpire);
        this.ed.addTextChangedListener(this);
        this.ed.setOnFocusChangeListener(this);
        this.ed = (EditText)findViewById(R.id.yearExpire);
        this.ed.addTextChangedListener(this);
        this.ed.setOnFocusChangeListener(this);
        this.ed = (EditText)findViewById(R.id.cvvCode);
        this.ed.addTextChangedListener(this);
        this.ed.setOnFocusChangeListener(this);
        this.ed = (EditText)findViewById(R.id.card_issue_city);
        this.ed.addTextChangedListener(this);
        this.ed.setOnFocusChangeListener(this);
        this.ed = (EditText)findViewById(R.id.card_issue_state_code);
        this.ed.addTextChangedListener(this);
        this.ed.setOnFocusChangeListener(this);
        this.ed = (EditText)findViewById(R.id.card_issue_address);
        this.ed.addTextChangedListener(this);
        this.ed.setOnFocusChangeListener(this);
        this.ed = (EditText)findViewById(R.id.card_issue_zipcode);
        this.ed.addTextChangedListener(this);
        this.ed.setOnFocusChangeListener(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored field texts arrive before any focus callback, so each is stored here under its
        // own field, and the focus tracking is then left as it was.
        int focus = this.whoHasFocus;
        for (int id : new int[] {R.id.cardHolder_full_name, R.id.cardNumber, R.id.monthExpire, R.id.yearExpire, R.id.cvvCode,
                R.id.card_issue_city, R.id.card_issue_state_code, R.id.card_issue_address, R.id.card_issue_zipcode}) {
            this.whoHasFocus = id;
            afterTextChanged(((EditText) findViewById(id)).getText());
        }
        this.whoHasFocus = focus;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_credit_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    /**
     * The hasFocus flag is ignored, so a field that loses focus also claims whoHasFocus; whichever
     * field reported last wins. Views outside the nine fields leave it unchanged.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.cardHolder_full_name:
                this.whoHasFocus = R.id.cardHolder_full_name;
                break;
            case R.id.cardNumber:
                this.whoHasFocus = R.id.cardNumber;
                break;
            case R.id.monthExpire:
                this.whoHasFocus = R.id.monthExpire;
                break;
            case R.id.yearExpire:
                this.whoHasFocus = R.id.yearExpire;
                break;
            case R.id.cvvCode:
                this.whoHasFocus = R.id.cvvCode;
                break;
            case R.id.card_issue_city:
                this.whoHasFocus = R.id.card_issue_city;
                break;
            case R.id.card_issue_state_code:
                this.whoHasFocus = R.id.card_issue_state_code;
                break;
            case R.id.card_issue_address:
                this.whoHasFocus = R.id.card_issue_address;
                break;
            case R.id.card_issue_zipcode:
                this.whoHasFocus = R.id.card_issue_zipcode;
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Stores the whole current text of the field named by whoHasFocus, not just the edit, so each
     * call overwrites the previous value for that field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        switch (this.whoHasFocus) {
            case R.id.cardHolder_full_name:
                this.currentCardDetail.setHolderName(content);
                break;
            case R.id.cardNumber:
                this.currentCardDetail.setCardNumber(content);
                break;
            case R.id.monthExpire:
                this.currentCardDetail.setMonth(content);
                break;
            case R.id.yearExpire:
                this.currentCardDetail.setYear(content);
                break;
            case R.id.cvvCode:
                this.currentCardDetail.setCvvCode(content);
                break;
            case R.id.card_issue_city:
                this.currentCardDetail.setCityName(content);
                break;
            case R.id.card_issue_state_code:
                this.currentCardDetail.setStateCode(content);
                break;
            case R.id.card_issue_address:
                this.currentCardDetail.setAddress(content);
                break;
            case R.id.card_issue_zipcode:
                this.currentCardDetail.setZipCode(content);
                break;
        }
    }

    /**
     * this method will display alert message to user
     * @param title
     * @param msg
     */
    private void show_alert_message(String title, String msg){
        // The dialog is shown without blocking, so the caller returns right after; the OK button
        // only dismisses it.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * this method will check the user inputs and check their validity
     * @return false or true based on validity
     */
    private boolean validateData() {
        // Checks run in a fixed order and stop at the first failure, so the user sees one alert at
        // a time.
        int month;

        if (this.currentCardDetail == null) {
            show_alert_message("Empty data!", "Please put the right one..");
            return  false;
        }

        if (!Utils.isValidateNames(currentCardDetail.getHolderName())) {
            show_alert_message("Invalid Card Holder Name!", "Please put the right one..");
            return  false;
        }
        try {
            // A missing or non-numeric month makes parseInt throw and lands in the catch; "0" or
            // "13" pass parsing but fail the range check.
            month = Integer.parseInt( currentCardDetail.getMonth() );
            if(month<1 || month >12){
                show_alert_message("Invalid Expire Month value!", "Please put the right one..");
                return  false;
            }
        }
        catch(Exception e) {
            show_alert_message("Invalid Expire Month value!", "Please put the right one..");
            return  false;
        }
        int year;
        try{
            year = Integer.parseInt(currentCardDetail.getYear());

            // The expiry year must not be before the current year as reported by ManageDate; the
            // same ManageDate is reused just below for the date format check.
            manageDate = new ManageDate(new Date());
            int current_year = Integer.parseInt(manageDate.getYear());

            if(year< current_year){
                show_alert_message("Invalid Expire Year value!", "Please put the right one..");
                return  false;
            }
        }
        catch(Exception e) {
            show_alert_message("Invalid Expire Year value!", "Please put the right one..");
            return  false;
        }
        // Builds a first-of-month date without zero padding; for example, month 3 gives a string
        // ending in "-3-01".
        String dateString = year + "-" + month + "-01";
        if (!manageDate.isValidDate(dateString)) {
            show_alert_message("Invalid Expire Date value!", "Please put the right one..");
            return  false;
        }

        manageDate = new ManageDate(dateString);
        Date expireDate = manageDate.getDate();

        // The card must expire strictly after the booking's global cancellation date, so an expiry
        // equal to that date is rejected, and the alert shows the cancellation date as the limit.
        Date booking_global_cancellation = currentBooking.getGlobalCancellationDate();
        if (!expireDate.after(booking_global_cancellation)) {
            manageDate = new ManageDate(booking_global_cancellation);
            show_alert_message("Invalid Expire Date value!", "The date should be valid until "+manageDate.getDateString());
            return  false;
        }

        // A CVV must parse as a number and be 3 or 4 digits long, so a leading zero such as "012"
        // is kept.
        String s = currentCardDetail.getCvvCode().trim();
        try {
            int cvvCodeint = Integer.parseInt(s);
            // A negative entry such as "-12" parses but is caught by the sign test, and "12345" is
            // rejected by its length.
            if (cvvCodeint < 0 || s.length() < 3 || s.length() > 4) {
                show_alert_message("Invalid CVV Code!", "Please put the right one..");
                return  false;
            }
        }
        catch(Exception e) {
            show_alert_message("Invalid CVV Code!", "Please put the right one..");
            return  false;
        }


        int cardTypeChecked;
        try {
            // The number is trimmed before both the validity check and the card type lookup, so
            // surrounding spaces do not fail it; an exception from either call is treated as an
            // invalid number.
            if(CardValidator.validCC(currentCardDetail.getCardNumber().trim())){
               cardTypeChecked = CardValidator.getCardID(currentCardDetail.getCardNumber().trim());
            }
            else{
                show_alert_message("Invalid Card Number!", "Please put the right one..");
                return  false;
            }
        }
        catch(Exception e) {
            show_alert_message("Invalid Card Number!", "Please put the right one..");
            return  false;
        }
        // Discover and Diners Club cards are refused outright. Any other card type still has to match
        // the selected type below.
        if (cardTypeChecked == CardValidator.DISCOVER || cardTypeChecked == CardValidator.DINERS_CLUB) {
            show_alert_message("Invalid Card!", "Sorry we accept only VISA or MASTERCARD or AMERICAN_EXPRESS");
            return  false;
        }



        String cardType = currentCardDetail.getCardType();
        try {
          // The spinner codes "001" to "003" parse to 1 to 3, so the code minus one has to equal
          // the id returned by CardValidator.getCardID for the typed number.
          int cardTypeRealInt =  Integer.parseInt(cardType);
            if (cardTypeRealInt - 1 != cardTypeChecked) {
                show_alert_message("Unmatched Card number with Card type!", "Please put the right one..");
                return  false;
            }
        }
        catch(Exception e) {
            show_alert_message("Unmatched Card number with Card type!", "Please put the right one..");
            return  false;
        }


        if(!Utils.isValidateCiyName(currentCardDetail.getCityName())){
            show_alert_message("Invalid City Name!", "Please put the right one..");
            return  false;
        }
        // The null test must come first, because the trim below would throw on a missing country
        // code.
        if(currentCardDetail.getCountryCode() == null){
            show_alert_message("Invalid Card Issue Country!", "Please put the right one..");
            return  false;
        }
        if(currentCardDetail.getCountryCode().trim().equals("")){
            show_alert_message("Invalid Card Issue Country!", "Please put the right one..");
            return  false;
        }
        if(!Utils.isValidateStringAddress(currentCardDetail.getAddress())){
            show_alert_message("Invalid Address Issue!", "Please put the right one..");
            return  false;
        }


        return true;
    }



    /**
     * this method will handle confirm booking button
     * @param view
     */
    public void ConfirmBooking(View view){

        // Validation alerts are shown inside validateData, so a failure here only logs.
        if (validateData()) {
            try{
                Intent confirmationIntent;
                confirmationIntent = new Intent(this,ConfirmationBookingActivity.class);
                // The card details are attached to the booking before it is put into the intent,
                // so the confirmation screen receives them together.
                this.currentBooking.setCardDetails(this.currentCardDetail);
                confirmationIntent.putExtra("CURRENT_USER", this.currentUser);
                confirmationIntent.putExtra("CURRENT_BOOKING", this.currentBooking);

                startActivityForResult(confirmationIntent, REQUEST_CODE_CONFIRMATION_BOOKING);
            }catch (Exception e){
                Log.d("AppLog",e.getMessage());
                show_alert_message("Empty data!", "Please put the right one..");
            }
            return;
        }
        Log.d("AppLog","Data Not valid");

    }


}
