/*
 * Builds the booking form for a set of rooms as one list: row 0 summarises the hotel, dates and
 * prices, row 1 holds the booking holder's contact fields, each room gets a guest-name row, and
 * the last row takes a special request. The constructor indexes the rooms and seeds their guest
 * names. setCurrentUser must be called before rows are drawn, because it supplies the hotel and
 * dates and computes the totals that row 0 prints. Every editable field writes its text back into
 * adapter state through a TextWatcher, so callers read holder details, the special request and
 * guest names from the adapter rather than from views. Room rows recycle views through ViewHolder,
 * while all other rows are inflated anew on each call.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PassangerListAdapter extends ArrayAdapter<Room> {
    private Context context;
    /**
     * The three totals stay 0.0 until setCurrentUser fills them. After that they are only read by
     * row 0 and by getTotalPrice.
     */
    private double totalPrice = 0.0;
    private double subTotal = 0.0;
    private double totalTaxAmount = 0.0;
    private Hotel hotel;
    private String specialRequest;
    private User currentUser;
    private ManageDate manageDate;
    /**
     * Overwritten once per room while summing, so it ends up holding the last room's flag.
     * setCurrentUser uses it to choose between taking tax out of the subtotal or adding it to the
     * total.
     */
    private boolean taxIncluded ;
    // Hold holder guest informations
    private String holder_firstName;
    private String holder_lastName;
    private String holder_email;
    private String holder_phone;
    /**
     * Rooms in the order given, indexed from 0. Room i is shown at list position i + 2.
     */
    private ArrayList <Room> listRooms = new ArrayList <Room> ();


    /**
     * The same rooms keyed by index, used by getView to find the room behind a room row.
     */
    private HashMap<Integer,Room> map = new HashMap<Integer, Room> ();
    private HashMap<Integer,Room> map_result = new HashMap<Integer, Room> ();
    // The guest name typed in each room row, by room index, so it outlives the row's view.
    private HashMap<Integer,String> guestNames = new HashMap<Integer, String> ();


    /**
     * The list is also passed to the superclass, but rows and counts come from listRooms. Each
     * room is regenerated, then stored under its index, and its current guest name seeds
     * guestNames so a name set beforehand shows up in its row.
     */
    public PassangerListAdapter(Context context, int resourceId,
                                List<Room> items) {
        super(context, resourceId, items);
        this.context = context;
        specialRequest ="";
        holder_firstName ="";
        holder_lastName = "";
        holder_email = "";
        holder_phone = "";

        int i = 0 ;
        for (Room o : items)
        {
            o.regenerate();
            listRooms.add(o);
            map.put(i, o);
            guestNames.put(i, o.getGuest_full_name());
            ++i;
        }


    }

    /**
     * Caches one room row's views together with the index of the room it is currently bound to. It
     * is stored as the row's tag, which lets callers read the row's name back.
     */
    public class ViewHolder {

        EditText guestName;
        TextView price;
        TextView roomName ;
        int local_position;
        String ref;
        Room room ;
        String cache = "";




        @Override
        public String toString() {
            this.cache = guestName.getText().toString();
            return "ViewHolder{" +
                    "local_position=" + local_position +
                    ", guestName=" + guestName.getText().toString() +
                    ", cache='" + guestName.getText().toString() + '\'' +
                    ",local_position =" +local_position+
                    '}';
        }

        /**
         * Reads straight from the EditText, so it returns whatever getView last set or the user
         * last typed.
         */
        public String getGuestNameString (){

            return guestName.getText().toString();
        }
    }

    /**
     * Chooses the row kind by position: 0 is the summary, 1 the holder fields, getCount() - 1 the
     * special request, and anything between is the room at position - 2. With one room getCount()
     * is 4, so positions 0, 1, 2 and 3 give summary, holder, room 0 and special request.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        LayoutInflater vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int indexOfSpecialRequest = getCount() - 1 ;




        switch (position){
            case 0 :
                // The recycled view is dropped, so these rows never reuse a room row that carries
                // a ViewHolder tag.
                convertView = null ;
                convertView = vi
                        .inflate(R.layout.passanger_overview, parent, false);

                TextView t1 = (TextView)convertView.findViewById(R.id.hotel_name);


                t1.setText(hotel.getHotelName());

                t1 = (TextView)convertView.findViewById(R.id.hotel_name);
                t1.setText(hotel.getHotelName());

                // The star drawable is looked up by a name built from the trimmed rating.
                // getIdentifier returns 0 when no drawable has that name.
                int resID = convertView.getResources().getIdentifier("stars_" + hotel.getRating().trim(),"drawable", context.getPackageName());
                ((ImageView)convertView.findViewById(R.id.hotel_star)).setImageResource(resID);


                ImageView hotelImage = (ImageView)convertView.findViewById(R.id.hotel_image);
                hotelImage.setImageBitmap(Utils.getSavedImage("master_image_" + hotel.getCode(), context));

                t1 = (TextView)convertView.findViewById(R.id.hotel_address);
                t1.setText(hotel.getAddress());

                //Checkin
                t1 = (TextView)convertView.findViewById(R.id.checkin_text);
                // Each date gets its own ManageDate, replacing the field's previous value.
                manageDate = new ManageDate(currentUser.getCheckin());
                t1.setText( manageDate.getDayName()+ " "+ manageDate.getMonthName()+" "+manageDate.getDayNum()+" "+manageDate.getYear());

                //Checkout
                t1 = (TextView)convertView.findViewById(R.id.checkout_text);
                manageDate = new ManageDate(currentUser.getCheckout());
                t1.setText( manageDate.getDayName()+ " "+ manageDate.getMonthName()+" "+manageDate.getDayNum()+" "+manageDate.getYear());

                //Sub Total

                EditText ed ;
                int tax;

                t1 = (TextView)convertView.findViewById(R.id.subTotal_text);
                t1.setText( currentUser.getFromatedPrice(subTotal) );

                t1 = (TextView)convertView.findViewById(R.id.tax_label);
                String taxPercent = hotel.getTaxPercent();
                String taxTodisplay = "";
                // A percent that parses to a positive integer becomes a prefix, giving "10% Tax ".
                // Zero, negative or unparsable values such as "7.5" make parseInt throw or fail
                // the test, which leaves just "Tax ".
                try {
                    tax =Integer.parseInt(taxPercent) ;
                    if(tax > 0){
                        taxTodisplay = String.valueOf(tax)+"% " ;
                    } else {
                        taxTodisplay = "";
                    }
                } catch (Exception e) {

                }


                t1.setText(taxTodisplay +"Tax "  );
                //Tax
                t1 = (TextView)convertView.findViewById(R.id.tax_text);
                t1.setText(  currentUser.getFromatedPrice(totalTaxAmount) );

                //Total Price
                t1 = (TextView)convertView.findViewById(R.id.total_price_text);
                t1.setText(  currentUser.getFromatedPrice(totalPrice) );



                break;

            case 1:
                convertView = null ;
                convertView = vi.inflate(R.layout.passanger_holder_booking, parent, false);

                 ed = (EditText) convertView.findViewById(R.id.holder_firstName);
                // Each holder field is prefilled from the user profile only while the adapter's
                // stored value is still empty. This way text typed earlier survives when the row
                // is rebuilt.
                if((!currentUser.getFirst_name().equals("")) && (getHolder_firstName().equals(""))){
                    setHolder_firstName(currentUser.getFirst_name());
                }
                ed.setText(getHolder_firstName());
                // setText runs before the watcher is attached, so prefilling does not trigger a
                // write-back. Each later edit replaces the stored value.
                ed.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }
                    public void afterTextChanged(Editable editable) {
                        setHolder_firstName(editable.toString());

                    }
                });


                 ed = (EditText) convertView.findViewById(R.id.holder_lasttName);
                if((!currentUser.getLast_name().equals("")) && (getHolder_lastName().equals(""))){
                    setHolder_lastName(currentUser.getLast_name());
                }
                ed.setText(getHolder_lastName());
                ed.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    public void onTextChanged(CharSequence s, int start, int before,int count) {
                    }
                    public void afterTextChanged(Editable editable) {
                        setHolder_lastName(editable.toString());
                    }
                });


                 ed = (EditText) convertView.findViewById(R.id.holder_email);
                if((!currentUser.getEmail().equals("")) && (getHolder_email().equals("")) ){
                    setHolder_email(currentUser.getEmail());
                }
                ed.setText(getHolder_email());
                ed.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    public void onTextChanged(CharSequence s, int start, int before,int count) {
                    }
                    public void afterTextChanged(Editable editable) {
                        setHolder_email(editable.toString());
                    }
                });


                ed = (EditText) convertView.findViewById(R.id.holder_phone);
                if((!currentUser.getPhone().equals("")) && (getHolder_phone().equals(""))){
                    setHolder_phone(currentUser.getPhone());
                }
                ed.setText(getHolder_phone());
                ed.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    public void onTextChanged(CharSequence s, int start, int before,int count) {
                    }
                    public void afterTextChanged(Editable editable) {
                        setHolder_phone(editable.toString());
                    }
                });





                  break;

            default:

            // Special Request last item
                if(indexOfSpecialRequest == position){
                    convertView = null ;
                    convertView = vi.inflate(R.layout.passanger_booking_special_request, parent, false);
                    ed = (EditText) convertView.findViewById(R.id.special_request);
                    // The stored text is shown again because this row is re-inflated each time it
                    // is drawn.
                    ed.setText(specialRequest);
                    ed.addTextChangedListener(new TextWatcher() {

                        public void beforeTextChanged(CharSequence s, int start,int count, int after) {

                        }

                        public void onTextChanged(CharSequence s, int start,int before, int count) {
                        }

                        public void afterTextChanged(Editable editable) {


                            specialRequest = editable.toString() ;

                        }
                    });


                } else {

                Room room = map.get(position - 2 );

                    // Only room rows set a tag. A recycled summary, holder or request row
                    // therefore yields null here, and a fresh room row is inflated.
                    if (convertView != null) {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    // A new holder is created only when there is none to recycle. Either way the
                    // holder is then bound to this row's room, with the guest name kept for it.
                    if (holder == null) {
                        holder = new ViewHolder();

                        convertView = vi.inflate(R.layout.passanger_room_guest_name, parent,false);

                        TextView t = (TextView) convertView.findViewById(R.id.list_header_title);
                        holder.roomName = t ;


                        t = (TextView) convertView.findViewById(R.id.guest_room_price);

                        holder.price = t ;

                        // The watcher keeps the typed name under the room index the holder is
                        // bound to.
                        ed = (EditText) convertView.findViewById(R.id.holder_guestFullName);
                        holder.guestName = ed ;
                        // The watcher reads local_position when text changes, not when it is
                        // created. After the holder is recycled for another room, typing is stored
                        // under the new room's index.
                        final ViewHolder rowHolder = holder;
                        ed.addTextChangedListener(new TextWatcher() {
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            public void afterTextChanged(Editable editable) {
                                guestNames.put(rowHolder.local_position, editable.toString());
                            }
                        });

                        convertView.setTag(holder);
                        System.out.println("Generated holder at  " + (position - 2));


                    }
                    // local_position must be rebound before the name is set below. That setText
                    // fires the watcher, which writes the name back under whatever index the
                    // holder then carries.
                    holder.local_position = position - 2;
                    holder.ref = room.getGenerator();
                    holder.room = room ;
                    holder.roomName.setText(room.getName());
                    holder.price.setText(room.getFormatedPrice());
                    // Restores the name kept for this room, replacing any text left over from the
                    // room this view showed before.
                    holder.guestName.setText(guestNames.get(position - 2));


                }



        }



        return convertView;


    }


    /**
     * Valid only for room positions 2 to getCount() - 2. Position 0 or 1 gives a negative index
     * and the last position an index one past the end, and ArrayList.get throws for both.
     */
    @Override
    public Room getItem(int position) {
        return listRooms.get(position - 2);
    }

    @Override
    public int getCount() {
        // Two fixed rows, one per room, and the special request row. For example, 3 rooms give 6
        // rows.
        return 2 + getRoomCount() + 1;
    }



    /**
     * Sums each room's tax, giving 0.0 for an empty list. It also sets taxIncluded as a side
     * effect.
     */
    private Double getTaxSommeValue()
    {
        Double taxes = new Double(0.0);
        for (Room r : listRooms)
        {
            taxIncluded = r.isTaxIncluded();
            taxes = taxes + r.getRoomTax() ;

        }
        return taxes ;
    }
    /**
     * Sums each room's gross price, and likewise leaves taxIncluded at the last room's flag.
     */
    private Double getPriceRoomGroup()
    {
        Double grossRoomsPrices = new Double(0.0);
        for (Room r : listRooms)
        {
            taxIncluded = r.isTaxIncluded();
            grossRoomsPrices = grossRoomsPrices + r.getRoomPriceGross().doubleValue() ;

        }
        return grossRoomsPrices ;
    }


    /**
     * Takes the hotel from the user and derives the totals. For rooms with gross 100 and 120 and
     * tax 10 and 12, the subtotal is 220 and the tax 22. If taxIncluded ends true, the subtotal
     * becomes 198 and the total stays 220; otherwise the subtotal stays 220 and the total becomes
     * 242.
     */
    public void setCurrentUser(User currentUser){
        this.currentUser = currentUser;
        hotel = currentUser.getLastSelectedHotel();

        totalTaxAmount = getTaxSommeValue();
        subTotal = getPriceRoomGroup();

        totalPrice = subTotal ;

        if (taxIncluded){
            subTotal -= totalTaxAmount ;
        } else {
            totalPrice += totalTaxAmount ;
        }


    }


    private int getRoomCount(){
        return  listRooms.size();
    }

    public double getTotalPrice() {
        return totalPrice;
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

    public String getSpecialRequest() {
        return specialRequest;
    }

    /**
     * Returns the adapter's own list, so changes made through it change the rows shown.
     */
    public List<Room> getListRooms() {
        return listRooms;
    }

}
