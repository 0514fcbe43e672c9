/*
 * Fills one list row for each parsed booking with its reference, hotel name, city, check-in and
 * check-out dates, price and status, and supplies the hotel image. getView takes the image from
 * local storage when a copy saved under the hotel code exists. Otherwise it passes the row view,
 * hotel code and URL in a Load_image_bridge to a Load_image task. The task downloads the bitmap
 * off the UI thread, shows and then hides the row's progress bar, places the bitmap in the row and
 * saves it under the same key, so later rows for that hotel load it locally.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class BookingListAdapter extends ArrayAdapter<BookingParsed> {

    private Context context;
    private List<BookingParsed> bookingsParsed;
    /**
     * Scratch fields reused while building each row; they hold only the last row's values.
     */
    BookingParsed currentBooking;
    ManageDate manageDate;
    TextView tv;
    TextView btn;

    public BookingListAdapter(Context context, int resource, List<BookingParsed> objects) {
        super(context, resource, objects);
        this.context = context;
        this.bookingsParsed = objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {



        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout defaults, such as the hidden cancelled tick.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.my_booking_item, parent, false);
        currentBooking = bookingsParsed.get(position);


        //Location
        tv = (TextView) view.findViewById(R.id.booking_number_text);
        tv.setText(currentBooking.getBookingReference());
        tv = (TextView) view.findViewById(R.id.booking_hotel_name_text);
        tv.setText(currentBooking.getHotelName());

        tv = (TextView) view.findViewById(R.id.booking_city_name_text);
        tv.setText(currentBooking.getCityName());


        //start Image
        final ImageView hotelImageView = (ImageView) view.findViewById(R.id.booking_hotel_image);

        // The key "master_image_" plus the hotel code matches the one onPostExecute saves under.
        Bitmap master_image_bitmap = Utils.getSavedImage("master_image_" + currentBooking.getHotelCode(), context);
        if (master_image_bitmap != null) {
            hotelImageView.setImageBitmap(master_image_bitmap);
            //change imageView

            System.out.println("affect existing");
        } else {
            Load_image_bridge container = new Load_image_bridge();
            container.setView(view);
            container.setHotel_code(currentBooking.getHotelCode());
            container.setImageUrl(currentBooking.getHotelImageUrl());
            //launch async
            Load_image loader = new Load_image();

            // The task runs asynchronously: the row is returned at once and receives its image
            // later.
            loader.execute(container);
            System.out.println("Loading new one" + currentBooking.getHotelImageUrl());
        }
        //end image

        tv = (TextView) view.findViewById(R.id.day_checkin_number);

        // Each ManageDate supplies the day number, month name and day name for the three date
        // labels.
        manageDate = new ManageDate(currentBooking.getCheck_in());
        tv.setText(manageDate.getDayNum());

        tv = (TextView) view.findViewById(R.id.month_checkin_name);
        tv.setText(manageDate.getMonthName());

        tv = (TextView) view.findViewById(R.id.day_checkin_name);
        tv.setText(manageDate.getDayName());


        tv = (TextView) view.findViewById(R.id.day_checkout_number);

        manageDate = new ManageDate(currentBooking.getCheck_out());
        tv.setText(manageDate.getDayNum());

        tv = (TextView) view.findViewById(R.id.month_checkout_name);
        tv.setText(manageDate.getMonthName());

        tv = (TextView) view.findViewById(R.id.day_checkout_name);
        tv.setText(manageDate.getDayName());


        //final price
        tv = (TextView) view.findViewById(R.id.finalPrice_booking);
        //with a discount, the discounted price is shown and the original one is struck through
        String finalPriceNoDiscount = currentBooking.getFromatedPrice(currentBooking.getFinalPrice());
        tv.setText(finalPriceNoDiscount);
        // Only a positive discount value changes the display; zero or a negative value leaves just
        // the original price.
        if(currentBooking.getBookingDiscount()>0){
            String newPriceDiscount = currentBooking.getFromatedPrice(currentBooking.getBookingDiscount());
            tv.setText(newPriceDiscount);

            TextView struckPriceView = (TextView) view.findViewById(R.id.finalPrice_booking_discount);
            struckPriceView.setVisibility(View.VISIBLE);
            struckPriceView.setText(finalPriceNoDiscount);
            // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's existing paint flags.
            struckPriceView.setPaintFlags(struckPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            struckPriceView.setTextColor(Color.parseColor("#2e333e"));
            struckPriceView.setTextSize(15);

        }


        tv = (TextView) view.findViewById(R.id.cancelled_tick);

        //change the status of button and cancelled tick
        btn=(TextView)view.findViewById(R.id.manageBooking_btn);
        // The status is compared after trimming, so " Cancelled " matches but "cancelled" does
        // not; getBookingStatus must not return null here.
        if (currentBooking.getBookingStatus().trim().equals("Cancelled")){
            tv.setVisibility(View.VISIBLE);
            btn.setBackgroundColor(Color.parseColor("#cccccc"));
            btn.setTextColor(Color.WHITE);
        }




        return view;
    }

    /**
     * True when an active network exists and is connected or connecting. With no active network,
     * getActiveNetworkInfo gives null and the result is false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Carries a row's view, hotel code and image URL into the task and the downloaded bitmap back
     * out, so the task needs no other per-row state.
     */
    protected class Load_image_bridge {
        private String hotel_code;
        private View view;

        public String getHotel_code() {
            return hotel_code;
        }

        public void setHotel_code(String hotel_code) {
            this.hotel_code = hotel_code;
        }

        private String imageUrl;
        private Bitmap bitmap;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }


    }

    /**
     * One bridge type serves as input, progress value and result; only the first argument is used.
     */
    protected class Load_image extends AsyncTask<Load_image_bridge, Load_image_bridge, Load_image_bridge> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Load_image_bridge doInBackground(Load_image_bridge... load_image_bridges) {
            Load_image_bridge container = load_image_bridges[0];
            // offline: the container is returned without a bitmap so its view stays reachable
            if (isOnline()) {
                try {
                    // publishProgress runs onProgressUpdate on the UI thread, which shows the
                    // row's progress bar before the download starts.
                    publishProgress(container);
                    String imageUrl = container.getImageUrl();
                    // Any failure while fetching or decoding is swallowed and leaves the bitmap
                    // null, which onPostExecute handles like an offline result.
                    InputStream in = (InputStream) new URL(imageUrl).getContent();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    container.setBitmap(bitmap);
                    in.close();


                } catch (Exception e) {
                }
            }
            return container;
        }

        @Override
        protected void onPostExecute(Load_image_bridge load_image_bridge) {
            // Runs on the UI thread, so the row's views can be changed here; the progress bar is
            // hidden in every branch.
            if (load_image_bridge != null) {
                // With a bitmap, it is shown in the row and then saved under the key getView
                // checks, so later rows for this hotel skip the download.
                if (load_image_bridge.getBitmap() != null) {
                    ImageView hotelImageView = (ImageView) load_image_bridge.getView().findViewById(R.id.booking_hotel_image);
                    hotelImageView.setImageBitmap(load_image_bridge.getBitmap());

                    //remove pb

                    ProgressBar pb = (ProgressBar) load_image_bridge.getView().findViewById(R.id.progressBar_image_loader);
                    //set visibility
                    pb.setVisibility(View.INVISIBLE);

                    //save locally
                    Utils.save_image_local("master_image_" + load_image_bridge.getHotel_code(), load_image_bridge.getBitmap(), context);

                } else {
                    ProgressBar pb = (ProgressBar) load_image_bridge.getView().findViewById(R.id.progressBar_image_loader);
                    //set visibility
                    pb.setVisibility(View.INVISIBLE);
                }
            } else {
                //remove pb
                ProgressBar pb = (ProgressBar) load_image_bridge.getView().findViewById(R.id.progressBar_image_loader);
                //set visibility
                pb.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void onProgressUpdate(Load_image_bridge... values) {
            Load_image_bridge container = values[0];
            ProgressBar pb = (ProgressBar) container.getView().findViewById(R.id.progressBar_image_loader);
            //set visibility
            pb.setVisibility(View.VISIBLE);
        }
    }

}
