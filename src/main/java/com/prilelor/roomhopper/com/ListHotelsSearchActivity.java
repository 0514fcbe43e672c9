/*
 * Reads the user from the intent, fills the header with the dates, destination and night count,
 * then sends a hotel availability search as XML through RequestTask. updateMessage parses the
 * answer into a list sorted by display order, binds it to a HotelAdapter and keeps the response's
 * exchange rates so prices can be switched between currencies, starting from the user's saved
 * currency. Tapping a hotel opens HotelDetailsActivity, whose returned user replaces currentUser.
 * Back, home, or confirming any alert hands the user back to the caller as ResultMessage. A search
 * box filters the adapter by hotel name, and taskList counts running requests so the progress
 * overlay shows only while one is in flight.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListHotelsSearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    public static final String SUBMIT_SEARCH_HOTELS_URL = "https://api.booking-service.example/app.requestListner/";
    private List<Hotel> listHotelData;
    private HotelAdapter adapter;
    /**
     * These rates come from the last parsed response and stay 0 until updateMessage runs, so a
     * currency chosen from the menu before then passes a rate of 0.
     */
    private float rate_AED;
    private float rate_CAD;
    private float rate_EUR;
    private float rate_GBP;
    private float rate_USD;
    /**
     * The supplier's own rate from the response seeds the user's current rate, which is the base
     * the first conversion starts from.
     */
    private float originalSupplierRate;
    private User currentUser;
    private SearchView localfilterSerachView;
    private SearchHotels hotelsSearchObject;
    /**
     * Computed in updateHeaderDatesSearch and sent as the Duration of the stay, so that method
     * must run before sendServerRequest.
     */
    private int night;
    private ListView listHotelView;
    private ProgressBar progressBar;
    private View bg_view;
    private boolean canChangeCurrency = false;
    public static final int REQUEST_CODE_USER_HOTEL_SELECTION = 20001;
    /**
     * Running requests; it is only touched in onPreExecute and onPostExecute, which run on the UI
     * thread, so a plain ArrayList is enough.
     */
    private List<RequestTask> taskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_hotels_search);
        currentUser = (User) getIntent().getSerializableExtra("CURRENT_USER");
        localfilterSerachView = (SearchView) findViewById(R.id.filterResult);
        localfilterSerachView.setOnQueryTextListener(this);
        localfilterSerachView.setOnCloseListener(this);
        // The filter box stays hidden until a response with at least one hotel arrives, which also
        // ensures adapter exists before any query reaches it.
        localfilterSerachView.setVisibility(View.INVISIBLE);
        // Must come before sendServerRequest, because it sets night, which the request sends.
        updateHeaderDatesSearch();
        TextView tv = (TextView) findViewById(R.id.changeCurrenyText);
        tv.setText(currentUser.getUserCurrency());
        listHotelView = (ListView) findViewById(android.R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.progressBarSearchHotel);
        progressBar.setVisibility(View.INVISIBLE);
        bg_view = findViewById(R.id.bg_view);
        bg_view.setVisibility(View.INVISIBLE);

        //Creating the task list
        taskList = new ArrayList<>();
        //sending the search request
        sendServerRequest();
    }


    private void updateHeaderDatesSearch() {
        TextView tv = (TextView) findViewById(R.id.checkin_out);

        ManageDate checkinDate = new ManageDate(currentUser.getCheckin());
        String checkinText = checkinDate.getDayNum() + " " + checkinDate.getMonthName() + " - ";
        ManageDate checkoutDate = new ManageDate(currentUser.getCheckout());
        String checkoutText = checkoutDate.getDayNum() + " " + checkoutDate.getMonthName();
        tv.setText(checkinText + checkoutText);

        tv = (TextView) findViewById(R.id.destinationNameOverview);
        //adding country if it exists
        if (currentUser.getLastDestinationSelected().getCountry() != null) {
            tv.setText(currentUser.getLastDestinationSelected().getName() + ", " + currentUser.getLastDestinationSelected().getCountry());
        } else tv.setText(currentUser.getLastDestinationSelected().getName());

        tv = (TextView) findViewById(R.id.numberNight);

        night = checkoutDate.getNight(currentUser.getCheckin(), currentUser.getCheckout());

        String nightsLabel;
        // Only counts above 1 take the plural, e.g. 3 gives "3 Nights", while 1 and also 0 give "1
        // Night" and "0 Night".
        if (night > 1) nightsLabel = "Nights";
        else nightsLabel = "Night";
        tv.setText(night + " " + nightsLabel);
    }

    public void sendServerRequest() {
        if (isOnline()) {
            String request;
            // The search always asks for USD; the user's currency is applied afterwards by
            // changeCurrency, using the rates in the response.
            request = "<Request><Source><RequestorID Client='CLIENT_ID' EMailAddress='app@booking-client.example' Password='PASSWORD_PLACEHOLDER'/>"
                    + "<RequestorPreferences Language='EN' " + "Currency='USD' " + "Country='AE' />"
                    + "</Source>"
                    + "<RequestDetails><SearchHotelPriceRequest>" + "<HotelDestination DestinationId='"
                    + currentUser.getLastDestinationSelected().getCode() + "'/>"
                    + "<PeriodOfStay><CheckInDate>"
                    + new ManageDate(currentUser.getCheckin()).getDateString()
                    + "</CheckInDate>" + "<Duration>"
                    + night
                    + "</Duration>"
                    + "</PeriodOfStay>"
                    + currentUser.getSearchData().getRoomsNodeRequestSearch()
                    + "</SearchHotelPriceRequest></RequestDetails>"
                    + "</Request>";
            requestData(SUBMIT_SEARCH_HOTELS_URL, request);
        } else {
            Toast.makeText(this, "Network isn't available", Toast.LENGTH_LONG).show();

        }
    }

    protected void updateMessage(String xml) {

        SearchAvailibilityXMLParser hotelDataParser = new SearchAvailibilityXMLParser();
        try {
            hotelsSearchObject = hotelDataParser.readDataFromXML(xml, currentUser.getCheckin());
            listHotelData = hotelsSearchObject.getHotelsAvailible();

            // The title counts every hotel in the parsed list, before any name filter is applied.
            setTitle("Showing " + listHotelData.size() + " hotels");
            Collections.sort(listHotelData, new Comparator<Hotel>() {
                public int compare(Hotel h1, Hotel h2) {
                    // Sorts ascending by display order, e.g. orders 3 and 5 give -2, so the hotel
                    // with 3 comes first.
                    return h1.getOrderShow() - h2.getOrderShow();
                }
            });

            adapter = new HotelAdapter(this, R.layout.hotel_item, listHotelData);
            originalSupplierRate = hotelsSearchObject.getCurrentSupplierRate();
            //initialize currentUser rate
            currentUser.setCurrentRate((double) originalSupplierRate);
            int index = 0;
            //setup the rate to convert
            rate_AED = hotelsSearchObject.getRateToAED();
            rate_CAD = hotelsSearchObject.getRateToCAD();
            rate_EUR = hotelsSearchObject.getRateToEUR();
            rate_GBP = hotelsSearchObject.getRateToGBP();
            rate_USD = hotelsSearchObject.getRateToUSD();
            String userCurrency = currentUser.getUserCurrency();
            // USD and any code not listed map to -1, so no conversion is run and prices stay at
            // the supplier rate.
            switch (userCurrency) {
                case "AED":
                    index = 0;
                    break;
                case "CAD":
                    index = 1;
                    break;
                case "GBP":
                    index = 2;
                    break;
                case "EUR":
                    index = 3;
                    break;
                default:
                    index = -1;
            }

            switch (index) {
                case 0:
                    changeCurrency("AED", (double) rate_AED);
                    break;
                case 1:
                    changeCurrency("CAD", (double) rate_CAD);
                    break;
                case 2:
                    changeCurrency("GBP", (double) rate_GBP);
                    break;
                case 3:
                    changeCurrency("EUR", (double) rate_EUR);
                    break;
            }

            listHotelView.setAdapter(adapter);
            listHotelView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Hotel hotel = listHotelData.get(position);
                    displayHotelDetail(hotel);
                }
            });
            // Touching the list hides the keyboard; returning false lets the touch go on to
            // scrolling and item clicks.
            listHotelView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    return false;
                }
            });
            // The filter box appears only when at least one hotel came back.
            if (listHotelData.size() > 0) localfilterSerachView.setVisibility(View.VISIBLE);


            // Both alerts can show for one response, and confirming either one calls goBack and
            // leaves the screen.
            if (hotelDataParser.haveErrorXml()) {
                showAlert_Message("No results", "Server so busy please try later");
            }

            if (listHotelData.isEmpty()) {
                showAlert_Message("No results", "No availabile rooms for your search. Please change your dates");
            }
        } catch (Exception e) {
            Log.d("AppLog", "Catch error parsing SearchAvailibilityXMLParser  " + e.getMessage());
            e.printStackTrace();
            showAlert_Message("No results", "Server so busy please try later");
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes or a cancelled result keep the current user unchanged.
        if (requestCode == REQUEST_CODE_USER_HOTEL_SELECTION && resultCode == RESULT_OK) {
            //update the user object
            currentUser = (User) data.getSerializableExtra("CURRENT_USER");
        }
    }

    private void displayHotelDetail(Hotel hotel) {
        try {
            Intent hotelDetailIntent = new Intent(ListHotelsSearchActivity.this, HotelDetailsActivity.class);
            // The chosen hotel is set on the user before the user is put into the intent, so the
            // detail screen receives it.
            currentUser.setLastSelectedHotel(hotel);
            hotelDetailIntent.putExtra("CURRENT_USER", currentUser);
            startActivityForResult(hotelDetailIntent, REQUEST_CODE_USER_HOTEL_SELECTION);
        } catch (Exception e) {
            Log.d("AppLog", e.getMessage());
        }


    }

    private void requestData(String uri, String search) {
        new RequestTask().execute(uri, search);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list_hotels_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Currency items consume the event; every other item goes to the superclass, and home also
        // calls goBack first.
        boolean handled = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings_0) changeCurrency("USD", (double) rate_USD);
        else if (id == R.id.action_settings_1) changeCurrency("GBP", (double) rate_GBP);
        else if (id == R.id.action_settings_2) changeCurrency("AED", (double) rate_AED);
        else if (id == R.id.action_settings_3) changeCurrency("CAD", (double) rate_CAD);
        else if (id == R.id.action_settings_4) changeCurrency("EUR", (double) rate_EUR);
        else {
            if (id == android.R.id.home) goBack();
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    protected void goBack() {
        // Returns the user with any currency or hotel changes made here, under the ResultMessage
        // key.
        getIntent().putExtra("ResultMessage", currentUser);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing; returning false leaves the SearchView's default handling in
        // place.
        if (!query.trim().isEmpty()) {
        }

        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // A blank or whitespace-only query leaves the last filter in place; only onClose and
        // resetSearch clear it.
        if (!query.trim().isEmpty()) {
            adapter.filterByHotelName(query);
        }

        return false;
    }

    @Override
    public boolean onClose() {
        adapter.filterByHotelName("");
        return false;
    }

    /**
     * Clears the name filter, hides the keyboard for the tapped view, and empties the query while
     * keeping the box expanded.
     */
    public void resetSearch(View view) {
        adapter.filterByHotelName("");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        onClose();
        localfilterSerachView.setQuery("", true);
        localfilterSerachView.setIconifiedByDefault(false);
    }

    protected class RequestTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            //Enabled the progress bar
            if (taskList.size() == 0) {
                progressBar.setVisibility(View.VISIBLE);
                bg_view.setVisibility(View.VISIBLE);
            }
            taskList.add(this);
        }

        @Override
        protected String doInBackground(String... uri) {
            return HttpManager.getData(uri[0], uri[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // The response is handled before the task leaves the list, so the overlay stays up
                // during parsing.
                updateMessage(result);
            } else {
                showAlert_Message("Ooops! Something went wrong", "Please check your internet connection while we check our servers");
            }
            //remove from list of task
            taskList.remove(this);
            //Disabling the progress bar
            if (taskList.size() == 0) {
                progressBar.setVisibility(View.INVISIBLE);
                bg_view.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }


    protected void showAlert_Message(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // Confirming any alert on this screen leaves it and returns the user to the
                    // caller.
                    public void onClick(DialogInterface dialog, int which) {
                        goBack();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    private void changeCurrency(String curreny, Double newRate) {
        // The old rate must be read before setCurrentRate overwrites it, so the adapter converts
        // from the prices currently shown. With no list yet the currency is only remembered, and
        // the answer's hotels are converted to it when they arrive.
        if (adapter != null) adapter.changeCurrency(curreny, currentUser.getCurrentRate(), newRate);
        //update current user
        currentUser.setCurrentRate(newRate);
        currentUser.setUserCurrency(curreny);
        TextView tv = (TextView) findViewById(R.id.changeCurrenyText);
        tv.setText(curreny);

        // Storing the changes for the next startup of Home
        Utils.saveCurrency(curreny, this.getBaseContext());
    }
}
