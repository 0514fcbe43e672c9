/*
 * Shows the passenger form for the rooms the user picked and, on submit, turns the entries into a
 * Booking that is validated and sent to CreditCardActivity. onCreate copies the hotel's rooms to
 * book, names the first room's guest after the user and blanks the rest, then hands them to
 * PassangerListAdapter, whose total also fills the footer. goToCreditCardActivity reads holder
 * details, the special request and the total from the adapter, and gets each guest name by
 * building that room's row. It runs validate_current_booking before starting the next activity. A
 * successful result from that activity replaces the user and booking held here.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class PassangersActivity extends ActionBarActivity {

	private PassangerListAdapter roomAdapter;
	private ListView listView;
	private ArrayList<Room> roomsToBook;
	private User currentUser ;
	private Booking currentBooking ;
	private HashMap<Integer, Vector> roomSelectedToBook ;
	private ManageDate manageDate;
	private HashMap<Integer,Room> finalRooms;

    /**
     * Request to go to credit card activity
     */
    public static final int REQUEST_CODE_TO_CREDIT_CARD_ACTIVITY = 50002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passangers);
		getSupportActionBar().setDisplayShowHomeEnabled(false);



		// The user arrives as a serialized extra under "CURRENT_USER". The rest of onCreate
		// dereferences it, so the extra must be present.
		currentUser = (User) getIntent().getSerializableExtra("CURRENT_USER");
		roomsToBook = new ArrayList<Room>();



        finalRooms = new HashMap<Integer,Room>();



		roomSelectedToBook = currentUser.getLastSelectedHotel().getRoomSelectedToBook();

		// The first room gets the user's full name and every later room an empty name. The adapter
		// picks these up as the initial guest names.
		int i = 0 ;
		roomsToBook.addAll(currentUser.getLastSelectedHotel().getRoomListToBook());
		for(Room r : roomsToBook ){
            if(i == 0){
                r.setGuest_full_name(currentUser.getFirst_name()+" " +currentUser.getLast_name());
            } else {

                r.setGuest_full_name("");
            }
			roomsToBook.set(i,r);
			i++;
		}
		// The layout id only reaches the superclass; getView inflates its own layouts per row
		// kind.
		roomAdapter = new PassangerListAdapter(this, R.layout.passanger_overview, roomsToBook);

		// Must run before getTotalPrice is read below and before the list draws row 0, which needs
		// the hotel and totals set here.
		roomAdapter.setCurrentUser(currentUser);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(roomAdapter);
		// Any touch on the list hides the soft keyboard. Returning false leaves scrolling and
		// clicks to the ListView.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focused = getCurrentFocus();
				if (focused != null) {
					imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
				}
				return false;
			}
		});

		TextView tv = (TextView)findViewById(R.id.footer_total_price_room_selection);
		tv.setText(currentUser.getFromatedPrice(roomAdapter.getTotalPrice()));

	}

    /**
     * On activity result from CreditCardActivity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        // Only a successful return from the credit card request updates state; cancelled or other
        // results leave the current user and booking as they were.
        if(requestCode==REQUEST_CODE_TO_CREDIT_CARD_ACTIVITY && resultCode==RESULT_OK)
        {

            currentUser = (User)data.getSerializableExtra("CURRENT_USER");
            currentBooking = (Booking)data.getSerializableExtra("CURRENT_BOOKING");

        }
    }


    /**
     * Checks run in this order: booking present, first name, last name, email, phone, positive
     * price with a hotel, a non-null and non-empty room list, then each guest name. The first
     * failing check shows its alert and ends the chain. When all pass, the booking's cancellation
     * date is computed as a side effect.
     */
    private boolean validate_current_booking(){


        boolean goToNextPage = true ;
        if(currentBooking == null){
            show_alert_message("An error has been detected!","Please go back and try again");
            goToNextPage =  false ;

        } else {

            if (!Utils.isValidateNames(currentBooking.getHolder_firstName())) {
                show_alert_message("Invalid First Name!", "Please complete field and try again");
                Log.d("BookingLog", "First name : " + currentBooking.getHolder_firstName());
                goToNextPage =  false ;
            } else {
                if (!Utils.isValidateNames(currentBooking.getHolder_lastName())) {
                    show_alert_message("Invalid Last Name!", "Please complete field and try again");
                    goToNextPage =  false ;
                } else {

                    if(!Utils.isValidEmail(currentBooking.getHolder_email())){
                        show_alert_message("Invalid Email Address!", "Please complete field and try again");
                        goToNextPage =  false ;
                    } else {

                        if(!Utils.isValidCellPhone(currentBooking.getHolder_phone())){
                            show_alert_message("Invalid Phone Number!", "Please complete field and try again");
                            goToNextPage =  false ;
                        } else {

                            if (currentBooking.getBookingGuestPrice() <= 0.0 || currentBooking.getHotel() == null ){
                                show_alert_message("An error has been detected!", "Please go back and try again");
                                goToNextPage =  false ;
                            } else {
                                if(currentBooking.getRooms() == null){
                                    show_alert_message("An error has been detected!", "Please go back and try again");
                                    goToNextPage =  false ;
                                } else {

                                    if (currentBooking.getRooms().isEmpty()){
                                        show_alert_message("An error has been detected!", "Please go back and try again");
                                        goToNextPage =  false ;
                                    } else {

                                        // Stops at the first room whose guest name fails, so only
                                        // one alert is shown.
                                        for (Room r : currentBooking.getRooms()){
                                            if (!Utils.isValidateNames(r.getGuest_full_name())){
                                                show_alert_message("Invalid Guest Name!", "Please complete field and try again");
                                                goToNextPage =  false;
                                                break ;
                                            }else {

                                                goToNextPage =  true ;

                                            }
                                        }

                                        if (goToNextPage) {
                                            currentBooking.calculateCancellationDate();
                                        }
                                    }


                                }
                            }
                        }
                    }


                }
            }

        }

        return goToNextPage ;


    }


	/**
	 * Button handler that builds a new Booking on every call, dropping any earlier one held in
	 * currentBooking.
	 */
	public void goToCreditCardActivity(View view) {
		manageDate = new ManageDate(currentUser.getCheckin());

		//Create new Booking
		currentBooking = new Booking() ;
		currentBooking.setHotel(currentUser.getLastSelectedHotel());
		currentBooking.setCheckin(currentUser.getCheckin());
		currentBooking.setCheckout(currentUser.getCheckout());
		// The night count comes from the user's check-in and check-out dates.
		currentBooking.setNight(manageDate.getNight(currentUser.getCheckin(), currentUser.getCheckout()));


		//Booking informations
		currentBooking.setHolder_phone(roomAdapter.getHolder_phone());
		currentBooking.setHolder_firstName(roomAdapter.getHolder_firstName());
		currentBooking.setHolder_lastName(roomAdapter.getHolder_lastName());
		currentBooking.setHolder_email(roomAdapter.getHolder_email());
		currentBooking.setHolder_is_partner(currentUser.is_partner());
		currentBooking.setSpecialRequest(roomAdapter.getSpecialRequest());
		currentBooking.setBookingStatus("Waiting");
		// The price is the adapter total, which already has tax added unless the last room
		// reported tax as included.
		currentBooking.setBookingGuestPrice(roomAdapter.getTotalPrice());
		currentBooking.setGuestCurrency(currentUser.getUserCurrency());


        ArrayList<RoomSuperBooking> resultRoomsToBookList = new ArrayList<RoomSuperBooking>();
        View viewItem ;

		for (int i = 0 ; i < roomsToBook.size(); i++){
			System.out.println(" Enter "+i+" : "  );
			// Room i's row is built afresh at list position i+2, on screen or not, and shows the
			// guest name the adapter keeps for that room.
			viewItem = roomAdapter.getView(i + 2, null, listView);
            // The row comes from getView at position i + 2, so its EditText holds the name the
            // adapter stored for room i.
            System.out.println(" Enter "+i+" : "  +viewItem);

            try {
                // A row that throws while being read is logged and its room is left out of the
                // result list.
                PassangerListAdapter.ViewHolder holder = (PassangerListAdapter.ViewHolder) viewItem.getTag();

                if (holder == null){

                    System.out.println(" holder is null  ");

                } else {

                    // Pairs room i with the name read from its row, keeping the same order as
                    // roomsToBook.
                    String guestName = holder.getGuestNameString();
                    RoomSuperBooking currentSuperRoomObject = new RoomSuperBooking() ;
                    currentSuperRoomObject.setCurrentRoomObject(roomsToBook.get(i));
                    currentSuperRoomObject.setPassengerName(guestName);
                    resultRoomsToBookList.add(currentSuperRoomObject);

                    System.out.println(" found "+i+" : "  +currentSuperRoomObject);


                }

            } catch (Exception ex){
                System.out.println("NO found "+i+" : "  +viewItem);
                ex.printStackTrace();
            }
		}
        System.out.println("Rooms "+resultRoomsToBookList + " size initial : " +roomsToBook.size());
        // The rooms are set on the booking before the count check, so even a short list is stored.
        currentBooking.setRoomsFromSuperRoom(resultRoomsToBookList);
        // Every room must have yielded a row with a holder. If any was skipped, the counts differ
        // and the guest-name alert is shown instead of validating.
        if (roomsToBook.size() == resultRoomsToBookList.size()) {


            if (currentUser == null || roomAdapter == null) {

                show_alert_message("An error has been detected!", "Please go back and try again");

            } else {

                if (validate_current_booking()) {


                    try {
                        Intent creditCardIntent = new Intent(this, CreditCardActivity.class);
                        creditCardIntent.putExtra("CURRENT_USER", currentUser);
                        creditCardIntent.putExtra("CURRENT_BOOKING", currentBooking);
                        // The result returns to onActivityResult under this request code.
                        startActivityForResult(creditCardIntent, REQUEST_CODE_TO_CREDIT_CARD_ACTIVITY);
                    } catch (Exception ex) {
                        show_alert_message("An error has been detected!", "Please go back and try again");
                    }


                }
            }
        } else {
            show_alert_message("Invalid Guest Name!", "Please complete field and try again");
        }

	}

    /**
     * Shows a titled alert with a single button whose handler does nothing, so the dialog just
     * closes.
     */
    private void show_alert_message(String title, String msg){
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



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_passangers, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		return super.onOptionsItemSelected(item);
	}


}
