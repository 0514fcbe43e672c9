/*
 * Shows the rooms of the user's last selected hotel, keeps a running total price as room counts
 * change, and passes the chosen rooms on to PassangersActivity. onCreate reads the User from the
 * launching intent, fills the list through RoomHotelAdapter and writes the stay summary.
 * subRoomSelectionCount and addRoomSelectionCount take the clicked button, change that row's count
 * in the adapter, then refresh the two total labels and the yellow hints through
 * updateTotalGroupSelectionPrice. The User travels as a serializable extra both ways, and
 * onActivityResult takes back the copy the passenger screen returns.
 */
package com.prilelor.roomhopper.com;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class RoomSelectionActivity extends ActionBarActivity{

	private User currentUser;
	/**
	 * Sum of the selected rooms' prices as reported by the adapter; it starts at 0.0, so the
	 * labels begin at zero and the hints start hidden.
	 */
	Double totalSelectionRoomAmount=0.0;
	public static final int REQUEST_CODE_PASSANGER_ACTIVITY=40002;
	List<Room> listRoomsData;
	RoomHotelAdapter roomAdapter;
	private ListView listRoomsView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_room_selection);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		//List Rooms Hotel To Choose
		setTitle("Choose rooms");
		
		// The launching intent needs a User under CURRENT_USER that has a last selected hotel, or
		// the rooms lookup below fails with a null reference.
		currentUser=(User) getIntent().getSerializableExtra("CURRENT_USER");
		
		listRoomsData=currentUser.getLastSelectedHotel().getRoomsList();
		//set Default total selection price group
		updateTotalGroupSelectionPrice();
		
		//Set Description Title
		ManageDate manageDate=new ManageDate(currentUser.getCheckin());
		
		TextView tv = (TextView) findViewById(R.id.overViewCheckInDated);
		
		// Nights between check-in and check-out come from ManageDate; one or fewer gives the
		// singular word, so 3 yields "Price for 3 Nights " and 1 yields "Price for 1 Night ".
		int night=manageDate.getNight(currentUser.getCheckin(), currentUser.getCheckout());
		
		String priceForNights="Price for "+night+ " " + ((night>1)?"Nights":"Night") +" ";
		
		String checkIN=manageDate.getDayNum() + " " + manageDate.getMonthName();
		// A second ManageDate is built for check-out so its day and month name can be read the
		// same way as check-in's.
		manageDate=new ManageDate(currentUser.getCheckout());
		String checkOut=manageDate.getDayNum() + " " + manageDate.getMonthName();
		
		tv.setText(priceForNights+"( "+checkIN+" - "+checkOut+ " ) ");
		
		
		roomAdapter=new RoomHotelAdapter(this, R.layout.room_item_selection, listRoomsData);
		 
		listRoomsView=(ListView)findViewById(android.R.id.list);
		listRoomsView.setAdapter(roomAdapter);
		
		listRoomsView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});
		
		// Touching the list hides the soft keyboard when a view has focus; returning false leaves
		// the touch for the list to scroll or click as usual.
		listRoomsView.setOnTouchListener(new View.OnTouchListener() {

	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                View focused = getCurrentFocus();
	                if(focused!=null){
	                	imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
	                }

	            return false;
	        }
	    });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_room_selection, menu);
		
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if(item.getItemId()==android.R.id.home)
		{
			return_back();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Hands the current User back to the caller under ResultMessage, on the same intent that
	 * started this screen, with RESULT_OK, then closes.
	 */
	public void return_back(){
		getIntent().putExtra("ResultMessage", currentUser);
		setResult(RESULT_OK,this.getIntent());
		finish();
	}

	/**
	 * Writes the same formatted total to the header and footer labels, then updates the hints;
	 * callers must set totalSelectionRoomAmount first.
	 */
	private void updateTotalGroupSelectionPrice(){
		TextView tv=(TextView) findViewById(R.id.total_price);
		tv.setText(currentUser.getFromatedPrice(totalSelectionRoomAmount));
		
		tv=(TextView) findViewById(R.id.footer_total_price_room_selection);
		tv.setText(currentUser.getFromatedPrice(totalSelectionRoomAmount));
		
		update_yallow_popup();
	}
	
	//FOR DECREMENT BUTTON
	public void subRoomSelectionCount(View view){
		try{
			// The clicked button sits in a RelativeLayout row whose child 1 is a TextView holding
			// the row's list position and child 3 is the plus button; another row layout breaks
			// these casts, and the catch below only prints the trace.
			RelativeLayout vwParentRow = (RelativeLayout)view.getParent();
			
			Button addBtn=((Button)vwParentRow.getChildAt(3));
			int roomIndex=Integer.parseInt(((TextView)vwParentRow.getChildAt(1)).getText().toString());
			
			Room currentRoom=roomAdapter.getItem(roomIndex);
			
			// Decrements only if the result stays at or above the minimum; the follow-up check
			// reads the Room fetched before the decrement, so it relies on the adapter changing
			// that same object. A count one above the minimum ends at the minimum with this minus
			// button disabled and plus enabled again.
			if((currentRoom.getRoom_selection_count()-1)>=Room.LIMIT_MIN_ROOM_SELECTION_COUNT){
			
				roomAdapter.decrementRoomSelection(roomIndex);
				
				if(currentRoom.getRoom_selection_count()==Room.LIMIT_MIN_ROOM_SELECTION_COUNT){
		 			view.setEnabled(false);
	  				addBtn.setEnabled(true);
				}
			  }
			
			  // The total is re-read from the adapter even when the count did not change, so the
			  // labels match the adapter after every press.
			  totalSelectionRoomAmount=roomAdapter.getPriceRoomGroup();
			  updateTotalGroupSelectionPrice();
		
		 }catch(Exception e){
			 e.printStackTrace();
		}
		
	}
	
	
	//FOR INCREMENT BUTTON
	public void addRoomSelectionCount(View view){
		try{
			RelativeLayout vwParentRow = (RelativeLayout)view.getParent();
			
			Button subBtn=((Button)vwParentRow.getChildAt(0));
			int roomIndex=Integer.parseInt(((TextView)vwParentRow.getChildAt(1)).getText().toString());
			
			Room currentRoom=roomAdapter.getItem(roomIndex);
			
			// Mirror of the minus handler: increments only up to the maximum, and on reaching it
			// disables this plus button and enables the minus button at child 0.
			if((currentRoom.getRoom_selection_count()+1)<=Room.LIMIT_MAX_ROOM_SELECTION_COUNT)
			{ 
				roomAdapter.incrementRoomSelection(roomIndex);
					if(Room.LIMIT_MAX_ROOM_SELECTION_COUNT==currentRoom.getRoom_selection_count()){
						view.setEnabled(false);
						subBtn.setEnabled(true);
						
					}
			  }
			
			
		totalSelectionRoomAmount=roomAdapter.getPriceRoomGroup();
		updateTotalGroupSelectionPrice();
		
		}catch(Exception e){
			e.printStackTrace();
		}
	   
	}
	
	
	@Override 
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) 
	{
		// Only a RESULT_OK reply from the passenger screen replaces currentUser with the returned
		// copy; any other result keeps the copy held here.
		switch(requestCode){
		
		  case REQUEST_CODE_PASSANGER_ACTIVITY:
			                 if(resultCode==RESULT_OK){
			                	 currentUser=(User) data.getSerializableExtra("CURRENT_USER");
			                 }
		          
        }
			
	
		
	}
	
	
	public void goToPassangerActivity(View view){
		  
		// A null selection map does nothing and an empty one shows an alert; otherwise the
		// selected rooms are stored on the user's last hotel before the user is sent to
		// PassangersActivity for a result.
		if(roomAdapter.getSelectedMapRooms()!=null){
		
			if(!roomAdapter.getSelectedMapRooms().isEmpty()){
				
				
					Intent passengersIntent=null;
					try {
						passengersIntent = new Intent(this,PassangersActivity.class);
						//Ajouter Les rooms
					  currentUser.getLastSelectedHotel().setRoomSelectedToBook(roomAdapter.getSelectedMapRooms());
					 passengersIntent.putExtra("CURRENT_USER", currentUser);
					 startActivityForResult(passengersIntent,REQUEST_CODE_PASSANGER_ACTIVITY);
					} catch (Exception e) {
					  // Failures are only logged; the screen stays open.
					  Log.d("DebugLog", e.getMessage());
					}
		  }else{
			
			  show_alert_message("Empty Room Selection!", "Please select your rooms.");
		  }
			
		}
		
		
	}
	
private void show_alert_message(String title,String msg){
		
	    new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
	    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	      }
	    })
	    .setIcon(android.R.drawable.ic_dialog_alert).show();
		
	}

private void update_yallow_popup(){
	
	 final  TextView tv1=(TextView) findViewById(R.id.yallowPopup_1);
	 final TextView tv2=(TextView) findViewById(R.id.yallowPopup_2);
	// Both hint labels show only while the total is above zero; INVISIBLE keeps their space in the
	// layout, so the rows do not shift.
	if(this.totalSelectionRoomAmount>0d){
		
		tv1.setVisibility( View.VISIBLE );
		tv2.setVisibility( View.VISIBLE );
		
	}else{
		tv1.setVisibility( View.INVISIBLE );
		tv2.setVisibility( View.INVISIBLE );
		
	}
}	
	
}
