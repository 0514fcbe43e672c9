/*
 * Builds each room row of the booking details list, showing a 1-based room number, the room name,
 * its meal name and the guest name.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyBookingRoomsAdapter extends ArrayAdapter<Room>{
	private Context context;
	private List<Room> rooms;
	private TextView tv;
	private Room currentRoom;
	private Button btn;
	
	public MyBookingRoomsAdapter(Context context,
			int textViewResourceId, List<Room> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// Rows are read from this copy, taken once here, while the base adapter keeps the list
		// passed in.
		rooms= new ArrayList<Room>();
		rooms.addAll(objects);
		
	}

	@Override
	public View getView(int position, View row, final ViewGroup parent) {
	    
        // ROW INFLATION
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; the recycled view in row is not reused.
        View view = inflater.inflate(R.layout.my_booking_detail_room_item,parent, false);
 
         currentRoom= rooms.get(position);
         
         tv=(TextView) view.findViewById(R.id.roomIndice);
 		// Position 0 shows "1".
 		tv.setText(String.valueOf(position+1));
         
         tv=(TextView) view.findViewById(R.id.room_name);
 		tv.setText(currentRoom.getName());
 		
 		tv=(TextView) view.findViewById(R.id.room_bord);
 		tv.setText(currentRoom.getMealName());
 		
 		tv=(TextView) view.findViewById(R.id.room_guest_name);
 		tv.setText(currentRoom.getGuest_full_name());
 		
	    return view;
	}

}
