/*
 * Runs the hotel search start screen, where the user picks a destination, check-in and check-out
 * dates and room occupancy before launching a hotel search. onCreate loads the user from the log
 * file and shows default dates two and three days ahead. If the logged check-in is still in the
 * future, the logged dates are shown instead. Child screens receive the user under "CURRENT_USER",
 * and onActivityResult takes back the edited copy under "ResultMessage". The date picker fragment
 * calls back into updateTextViewCheckIn and updateTextViewCheckOut. Those two methods keep the
 * labels, the date fields and the user's check-in and check-out in step.
 */
package com.prilelor.roomhopper.com;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    ////
    public final static int REQUEST_SHOW_DESTINATION_CODE=10001;
    public final static int REQUEST_ROOM_CHOOSER_CODE=10002;
    /**
     * Set true when onCreate built the user from the log file; only then are the logged dates
     * considered.
     */
    private boolean userFromLogGenerated=false;
    /**
     * The three request codes must differ, since onActivityResult uses them alone to tell which
     * screen returned.
     */
    public final static int REQUEST_MAKE_SEARCH=10003;
    /////
    SearchData currentSearchData;

    /**
     * Midnight of today, because ManageDate.getDate re-parses the day string and drops the time of
     * day.
     */
    Date dateOfToday;
    /**
     * Check-in and check-out fields mirror the labels on screen and are overwritten by
     * updateTextViewCheckIn and updateTextViewCheckOut.
     */
    Date  checkinDate;
    String  checkinDateString;
    int nights;
            Date   checkoutDate;
            String checkoutDateString;
    /**
     * Default stay shown at startup: check-in two days after today, check-out three days after.
     */
    Date   checkinDate_aux;
    String checkinDateString_aux;
            Date   checkoutDate_aux;
            String checkoutDateString_aux;

    /**
     * Replaced on every label update, so it holds whichever date was parsed last.
     */
    ManageDate dateObject;
    TextView checkin_DayNumber;
            TextView checkin_DayName;
            TextView checkin_MonthName;
    TextView checkout_DayNumber;
            TextView checkout_DayName;
            TextView checkout_MonthName;
    Context context;
    User currentUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so these two calls
        // come before setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        setContentView(R.layout.activity_main);

        context=this;
        if(currentUser==null)
        {
            // A fresh user is filled from the log file, and its currency comes from the current
            // settings.
            currentUser=new User(); ///setting it from Log File.
            currentUser.initFomLogFile(getBaseContext());
            currentUser.setUserCurrency(Utils.retrieveCurrency(this));  ////user currency is taken from the current setting
            userFromLogGenerated=true;
        }
        else
            userFromLogGenerated=false;

                currentSearchData=new SearchData(); ///starting with new data about a search.
        checkin_DayNumber=(TextView)findViewById(R.id.checkinDayNumber);
                 checkin_DayName=(TextView)findViewById(R.id.checkinDayName);
                 checkin_MonthName=(TextView)findViewById(R.id.checkinMonthName);

        checkout_DayNumber=(TextView)findViewById(R.id.checkoutDayNumber);
        checkout_DayName=(TextView)findViewById(R.id.checkoutDayName);
        checkout_MonthName=(TextView)findViewById(R.id.checkoutMonthName);


        //////today
         dateObject=new ManageDate(new Date());
        // getDate also resets dateObject's own date to midnight, so the addDays call below counts
        // from midnight.
        dateOfToday=dateObject.getDate();

         checkinDate=dateOfToday;
         checkinDateString=dateObject.getDateString();
         nights=1;
         // One night by default: today plus 24 hours, formatted as yyyy-MM-dd.
         checkoutDate=dateObject.addDays(nights);
         checkoutDateString=dateObject.formatDateToString(checkoutDate);

        /////checkin checkout
        ManageDate dateObjectAux=new ManageDate(dateOfToday); ////same as today
        // Opened on the 12th, this gives a check-in on the 14th and a check-out on the 15th.
        checkinDate_aux=dateObjectAux.addDays(2);
        checkinDateString_aux=dateObjectAux.formatDateToString(checkinDate_aux);

        checkoutDate_aux=dateObjectAux.addDays(3);
        checkoutDateString_aux=dateObject.formatDateToString(checkoutDate_aux);

      // Check-in is shown before check-out because updateTextViewCheckOut counts nights from the
      // checkinDate field that updateTextViewCheckIn sets.
      updateDestinationSelection();
      updateTextViewCheckIn(checkinDateString_aux);
      updateTextViewCheckOut(checkoutDateString_aux);
      updateRoomSelection();
        // Stores the default dates on the user again, at the exact time computed above rather than
        // the parsed midnight.
        currentUser.setCheckin(checkinDate_aux);
        currentUser.setCheckout(checkoutDate_aux);

        if(userFromLogGenerated)  ///user Generated from File
        {
         if(currentUser.getUserLog()!=null)
         {
             ManageDate dateObjectAux_;
             dateObjectAux_=new ManageDate(currentUser.getUserLog().getCheckin());
             // Logged dates are reused only while the logged check-in lies after the present
             // moment. Otherwise the two-and-three-day defaults stay.
             if(dateObjectAux_.getDate().after(new Date()) )  ////logged check-in is still in the future, so reuse the logged dates
             {
                 updateTextViewCheckIn(currentUser.getUserLog().getCheckin());
                 updateTextViewCheckOut(currentUser.getUserLog().getCheckout());
             }
         }
        }
    }
    //// just Showing the DestinationsChooserActivity
    public void showDestinationListActivity(View v)
    {
        Intent chooseDestinations=new Intent(this,DestinationsChooserActivity.class);
        chooseDestinations.putExtra("CURRENT_USER",currentUser);
        // The destination screen gets the whole user and returns it, changed, through
        // onActivityResult.
        startActivityForResult(chooseDestinations,REQUEST_SHOW_DESTINATION_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK, each request code replaces currentUser with the returned copy. A cancelled
        // screen leaves the current user untouched. Only destination and room results refresh
        // labels.
        if (requestCode == REQUEST_SHOW_DESTINATION_CODE && resultCode== RESULT_OK) {
            currentUser = (User) data.getSerializableExtra("ResultMessage");
           updateDestinationSelection();
        }
        if(requestCode==REQUEST_ROOM_CHOOSER_CODE   && resultCode == RESULT_OK)
        {
            currentUser = (User) data.getSerializableExtra("ResultMessage");
            updateRoomSelection();
        }
        if(requestCode==REQUEST_MAKE_SEARCH   && resultCode == RESULT_OK)
        {
            currentUser = (User) data.getSerializableExtra("ResultMessage");
        }


    }

    private void updateDestinationSelection()
    {
        Button destinationLabel=(Button)findViewById(R.id.destinationLabelSelected);
        // Without a country, the label shows the destination name alone.
        if( currentUser.getLastDestinationSelected().getCountry()!=null)
            destinationLabel.setText(currentUser.getLastDestinationSelected().getName() + ", " + currentUser.getLastDestinationSelected().getCountry());
        else
            destinationLabel.setText(currentUser.getLastDestinationSelected().getName());
    }
    private void updateRoomSelection()
    {
        ///Room
        String roomCount,adultCount,childrenCount; ///occupants
        String roomCountWord,adultrCountWord,childrenCountWord; ///word
        // The plural word is used only above one, so 2 adults read "2 Adults" while 0 children
        // read "0 Child".
        if(currentUser.getRoomCountSelection()>1)    ///room
            roomCountWord="Rooms";
        else roomCountWord="Room";
         roomCount=currentUser.getRoomCountSelection()+"";
              TextView roomCountView=(TextView)findViewById(R.id.roomCount);
                roomCountView.setText(roomCount);
                TextView roomCountWordView=(TextView)findViewById(R.id.roomCountWord);
                roomCountWordView.setText(roomCountWord);

        if(currentUser.getAdultCountSelection()>1)    ///adult
            adultrCountWord="Adults";
        else adultrCountWord="Adult";
         adultCount=currentUser.getAdultCountSelection()+"";
        TextView adultCountView=(TextView)findViewById(R.id.adultCount);
        adultCountView.setText(adultCount);
        TextView adultCountWordView=(TextView)findViewById(R.id.adultCountWord);
        adultCountWordView.setText(adultrCountWord);

        if(currentUser.getChildCountSelection()>1)    ///Child
            childrenCountWord="Children";
        else childrenCountWord="Child";
         childrenCount=currentUser.getChildCountSelection()+"";
        TextView childrenCountView=(TextView)findViewById(R.id.childrenCount);
        childrenCountView.setText(childrenCount);
        TextView childrenCountWordView=(TextView)findViewById(R.id.childrenCountWord);
        childrenCountWordView.setText(childrenCountWord);
    }

    public void doSearch(View v)
    {
        // The search opens only when the dates pass; otherwise an alert is shown and nothing else
        // changes.
        if(check_dates_setted())
        {
            Intent searchHotels = new Intent(this, ListHotelsSearchActivity.class);
            searchHotels.putExtra("CURRENT_USER", currentUser);
            startActivityForResult(searchHotels,REQUEST_MAKE_SEARCH);
        }
        else
        {
            new AlertDialog.Builder(this)
                    .setTitle("Please check your selected date")
                    .setMessage("The check-in date can not be after the checkout date.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    })

                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

    }
    private boolean check_dates_setted()
    {
        // True when the user's check-out is after the displayed check-in and the user's check-in
        // is today or later. With a check-in on the 14th and a check-out on the 14th, the search
        // is refused.
        if(    currentUser.getCheckout().after(checkinDate)   &&  (dateOfToday.before((currentUser.getCheckin()))    ||  dateOfToday.equals(currentUser.getCheckin()))  )
        return true;
        else
        return false;
    }
public void showCheckInDatePicker(View v) {
    // Check-in can be picked from today up to 360 days later.
    DialogFragment newFragment = new DatePickerFragment(this, "checkin",dateOfToday,360);
    newFragment.show(getSupportFragmentManager(), "datePicker");
}
    public void showCheckOutDatePicker(View v) {
        // Check-out starts one day after the displayed check-in and can be up to 30 days after
        // that.
        DialogFragment newFragment = new DatePickerFragment(this, "checkout",checkinDate,30);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Date dialog that reports the picked day back to MainActivity. dateToSet chooses which side
     * is updated: "checkin" or "checkout".
     */
    public static class DatePickerFragment extends DialogFragment  implements DatePickerDialog.OnDateSetListener {
        MainActivity mainActivity;
        String dateToSet;
        Date bornMinDate; ////minimum Date
        int maxDayAvailable; ///max number of day you get to travel or stay
        String titleDatePicker;


        /**
         * Fragments are recreated by the framework through a public no-argument constructor. Such
         * an instance has no activity, target or limits set until onCreateDialog takes them back
         * from the state saved in onSaveInstanceState.
         */
        public DatePickerFragment() {
        }

        @SuppressLint("ValidFragment")
        public DatePickerFragment(MainActivity activity, String dateToSet, Date currentDate, int maxDayAvailable) {
            this.mainActivity = activity;
            this.dateToSet = dateToSet;

            this.bornMinDate=currentDate;
            this.maxDayAvailable=maxDayAvailable;

            switch (dateToSet) {
                case "checkin":
                    titleDatePicker="Check-In date";
                    break;
                case "checkout":
                    titleDatePicker="Check-Out date";
                    long timeDateResult = this.bornMinDate.getTime()+ (86400 *(1)*1000);
                    this.bornMinDate = new Date( timeDateResult);  ///checkin day supposedly has valided, so checkout date should be 1 day  more
                    break;
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("dateToSet", dateToSet);
            // The limits are saved so a fragment rebuilt through the no-argument constructor can
            // restore them in onCreateDialog.
            outState.putLong("bornMinDate", bornMinDate.getTime());
            outState.putInt("maxDayAvailable", maxDayAvailable);
            outState.putString("titleDatePicker", titleDatePicker);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A null bornMinDate marks a fragment rebuilt by the framework. It takes its activity
            // from getActivity and its limits from the saved bundle.
            if (savedInstanceState != null && bornMinDate == null) {
                mainActivity = (MainActivity) getActivity();
                dateToSet = savedInstanceState.getString("dateToSet");
                bornMinDate = new Date(savedInstanceState.getLong("bornMinDate"));
                maxDayAvailable = savedInstanceState.getInt("maxDayAvailable");
                titleDatePicker = savedInstanceState.getString("titleDatePicker");
            }
            // Use the minimum date as the default date in the picker
            final Calendar c = Calendar.getInstance();
                // The picker opens on the minimum date.
                c.setTime(bornMinDate);

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it

            DatePickerDialog dateInstance=new DatePickerDialog(getActivity(), this, year, month, day);
            dateInstance.setTitle(titleDatePicker.toUpperCase());
            dateInstance.getDatePicker().setMinDate(bornMinDate.getTime()); // setting minimunm date

            // maximum date: maxDayAvailable days after the minimum date
            c.add(Calendar.DATE,maxDayAvailable);
            // Stays at the present moment if the parse below fails.
            Date endTime = new Date();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            // Rebuilding the date as text and parsing it gives midnight of the last allowed day.
            // For a minimum on the 12th with 30 days, that is midnight on the 42nd day counted
            // from the 1st of that month.
            String endDateString = year +"-"+(month+1)+"-"+day;
            try {
                endTime = new SimpleDateFormat("yyyy-MM-dd").parse(endDateString);
            } catch (Exception e) {
                System.out.println("error convertion to date");
            }
            dateInstance.getDatePicker().setMaxDate(endTime.getTime()); // setting maximum date
            dateInstance.getDatePicker().setHorizontalScrollBarEnabled(true);
            dateInstance.getDatePicker().setVerticalScrollBarEnabled(false);
            dateInstance.getDatePicker().setCalendarViewShown(true);
            dateInstance.getDatePicker().setSpinnersShown(false);

            return dateInstance;
        }

        public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {

            // The picker's month is zero-based, hence the +1. Single-digit parts stay unpadded,
            // which the lenient yyyy-MM-dd parse in ManageDate accepts.
            StringBuilder pickedDate = new StringBuilder().append(mYear).append("-").append(mMonth + 1) .append("-").append(mDay);

            switch (dateToSet) {
                case "checkin":
                    mainActivity.updateTextViewCheckIn(pickedDate.toString());

                    break;
                case "checkout":
                    mainActivity.updateTextViewCheckOut(pickedDate.toString());

                    break;
            }

        }


    }

    public void updateTextViewCheckIn(String dateString)
    {
     try{
          // A string ManageDate can't parse becomes today, so the catch here only logs other
          // failures, such as a missing view or user.
          dateObject=new ManageDate(dateString);

         checkin_DayName.setText(dateObject.getDayName());
         // Day number, short day name and short month name each fill their own label, then the
         // date is stored on the field and the user.
         checkin_DayNumber.setText(dateObject.getDayNum());
         checkin_MonthName.setText(dateObject.getMonthName());
          checkinDateString=dateObject.getDateString();
         checkinDate=dateObject.getDate();
          currentUser.setCheckin(checkinDate);
     }
        catch (Exception ez)
        {
            Log.d("AppLog", "Catch Error In: " + ez.getMessage());
        }
    }

    public void updateTextViewCheckOut(String dateString)
    {
        try{
            dateObject=new ManageDate(dateString);
            checkout_DayName.setText(dateObject.getDayName());
            checkout_DayNumber.setText(dateObject.getDayNum());
            checkout_MonthName.setText(dateObject.getMonthName());
            checkoutDateString=dateObject.getDateString();
            checkoutDate=dateObject.getDate();
            // Nights are recounted from the current checkinDate, so picking a new check-in alone
            // leaves nights as they were.
            nights=dateObject.getNight(checkoutDate,checkinDate);
            currentUser.setCheckout(checkoutDate);
        }
        catch (Exception ez)
        {
            Log.d("AppLog","Catch Error Out: "+ez.getMessage());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

/**
 * The empty body overrides the default, so the back key keeps this screen open.
 */
public void  onBackPressed()
{
    return;
}


    public void roomSelectionDialogOpen(View view) {
        // Same hand-off as the destination screen: the room counts come back in onActivityResult
        // under REQUEST_ROOM_CHOOSER_CODE.
        Intent chooseRooms=new Intent(this,RoomChooserActivity.class);
        chooseRooms.putExtra("CURRENT_USER",currentUser);
        startActivityForResult(chooseRooms,REQUEST_ROOM_CHOOSER_CODE);

        }

    public void jumpToMyBookingList(View view) {  ////jump to list of booking

        // Started without a request code, so nothing returned by the booking list reaches
        // onActivityResult.
        Intent mybookings=new Intent(this,MyBookingListActivity.class);
        mybookings.putExtra("CURRENT_USER",currentUser);
        startActivity(mybookings);
    }
}
