/*
 * Renders a list of Room offers as rows and tracks how many of each the user has selected. getView
 * builds each row from its Room, including occupancy icon, tax wording, cancellation label and the
 * per-room and selected totals. incrementRoomSelection and decrementRoomSelection change a room's
 * selection count, keep the selection map in step and trigger a redraw. getPriceRoomGroup sums the
 * gross prices of every entry in that map.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class RoomHotelAdapter extends ArrayAdapter<Room> {

    private Context context;
    private List<Room> listRooms;
    /**
     * Keyed by list position; each Vector holds the same Room instance once per selection, so its
     * size follows that room's selection count.
     */
    private HashMap<Integer, Vector>selectedMapRooms;
    public RoomHotelAdapter(Context context, int rsrc, List<Room> objects) {
        super(context, rsrc, objects);
        this.context = context;
        this.listRooms=objects;
        selectedMapRooms=new HashMap<Integer, Vector>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.room_item_selection, parent, false);
        Room currentRoom = listRooms.get(position);

        TextView tv = (TextView) view.findViewById(R.id.room_name);
        tv.setText(currentRoom.getName());

        tv = (TextView) view.findViewById(R.id.roomOccupancy);
        tv.setText(currentRoom.getRoomAdults()+" Adult(s)"); // only adults are shown


        // The drawable name is built from the adult count, such as "icon_people_2"; getIdentifier
        // returns 0 when no such drawable exists.
        int res_id = view.getResources().getIdentifier("icon_people_"+currentRoom.getRoomAdults().trim(),"drawable",context.getPackageName());
        ImageView iv = (ImageView) view.findViewById(R.id.roomOccupancy_image);
        iv.setImageResource(res_id);

        tv = (TextView) view.findViewById(R.id.roomBordType);
        tv.setText(currentRoom.getMealName());


        tv = (TextView) view.findViewById(R.id.roomTaxesWord);
        if(currentRoom.isTaxIncluded()){
            tv.setText(R.string.included);
        }else {
            tv.setText(R.string.no_included);
        }
        tv.setText(tv.getText()+" "+currentRoom.getTaxWordDetails());


        tv = (TextView) view.findViewById(R.id.cancellationType);
        // isFreeCancellation also stores the room's cancellation date as a side effect.
        if(currentRoom.isFreeCancellation()){
            tv.setText(R.string.free_c);
        }else {
            tv.setBackgroundColor(Color.parseColor("#EFEFEF"));
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setText(R.string.nrf);
        }


        tv = (TextView) view.findViewById(R.id.totalRoomPrice_selection);
        tv.setText(currentRoom.getFormatedPrice());


        tv = (TextView) view.findViewById(R.id.labelDisplayRoomSelectionPrices);
        int currentRoomSelectionCount = currentRoom.getRoom_selection_count();
        if (currentRoomSelectionCount==0) {
            tv.setText("0 rooms");
            view.setBackgroundColor(Color.WHITE);
        } else {
            // The formatted selection price is already gross times count, so gross £80.00 picked
            // twice reads "2 x ( £160.00 )".
            tv.setText(currentRoom.getRoom_selection_count() + " x ( " + currentRoom.getFormatedSelectionPrice() + " )");
            view.setBackgroundColor(Color.rgb(239, 239, 239));
        }
        tv=(TextView) view.findViewById(R.id.room_ID_OntheList);
        tv.setText(position+"");

        return view;

    }


    @Override
    public Room getItem(int position) {
        return listRooms.get(position);
    }
    /**
     * Raises the room's count by one and adds another reference to the Room under its position,
     * creating the Vector on the first selection.
     */
    public void incrementRoomSelection(int clickedPosition){
        Room currentRoom=getItem(clickedPosition);
        currentRoom.setRoom_selection_count(currentRoom.getRoom_selection_count()+1);//current room selection +1
        listRooms.set(clickedPosition,currentRoom);
        Vector<Room>v;
        if(selectedMapRooms.get(clickedPosition)==null){
            v=new Vector<Room>();
            v.add(currentRoom);
            selectedMapRooms.put(clickedPosition,v);
        }else{
            selectedMapRooms.get(clickedPosition).add(currentRoom);
        }

        notifyDataSetChanged();
    }

    /**
     * Lowers the count and removes the last reference for that position, dropping the key once its
     * Vector is empty so getPriceRoomGroup no longer visits it.
     */
    public void decrementRoomSelection(int clickedPosition) {
        Room currentRoom=getItem(clickedPosition);
        currentRoom.setRoom_selection_count(currentRoom.getRoom_selection_count()-1);//current room selection -1
        listRooms.set(clickedPosition,currentRoom);
        Vector<Room> v;
        if(selectedMapRooms.get(clickedPosition)!=null){
            v = selectedMapRooms.get(clickedPosition);
            if(v!=null){
                if (v.size()>0){
                    selectedMapRooms.get(clickedPosition).removeElementAt(v.size()-1);
                }else{
                    selectedMapRooms.remove(clickedPosition);
                }
                v=selectedMapRooms.get(clickedPosition);
                if(v.size()==0){
                    selectedMapRooms.remove(clickedPosition);
                }
            }


        }
        notifyDataSetChanged();
    }

    /**
     * Adds the gross price once per stored reference: a room at 80 selected twice and another at
     * 120 selected once give 280.0, using each room's current currency.
     */
    public Double getPriceRoomGroup() {
        Double grossRoomsPrices= new Double(0.0);
        for(Integer key:selectedMapRooms.keySet()){
            if (selectedMapRooms.get(key)!=null){
                Vector<Room> v=selectedMapRooms.get(key);
                for(Integer i=0;i<v.size();i++){
                    grossRoomsPrices += v.elementAt(i).getRoomPriceGross().doubleValue();
                }
            }
        }
        return grossRoomsPrices;

    }

    /**
     * Hands out the adapter's own map, so changes made through it affect later totals.
     */
    public HashMap<Integer, Vector> getSelectedMapRooms() {
        return  selectedMapRooms;
    }
}
