/*
 * Shows a list of Hotel objects as rows, one inflated hotel_item view per position, filling in
 * name, lowest price, star drawable, score texts and a photo. Two lists are kept: the one the
 * adapter displays and a full copy that filterByHotelName and changeCurrency work from. Photos
 * come from an in-memory LruCache keyed by hotel code. On a cache miss, an ImageLoader AsyncTask
 * downloads the image off the main thread, carrying hotel, row view and bitmap in a
 * PhotoHotelView. It then sets the image, fills the cache and hides the progress bar back on the
 * main thread.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HotelAdapter extends ArrayAdapter<Hotel>{
	/**
	 * This is the list handed to super, so clearing and refilling it changes what the adapter
	 * displays.
	 */
	private List<Hotel> listHotel;
	/**
	 * A separate list holding the same Hotel references. It always keeps the full set, so a filter
	 * can be undone.
	 */
	private List<Hotel> listHotel_original;
	private Context context;
	/**
	 * Bitmaps keyed by hotel code, measured in kilobytes by the sizeOf override below.
	 */
	private LruCache<String, Bitmap> imageCache;
	


	public HotelAdapter(Context context, int resource,
			List<Hotel> objects) {
		super(context, resource, objects);
		this.context = context;
		this.listHotel = objects;
        this.listHotel_original = new ArrayList<Hotel>();
        this.listHotel_original.addAll(objects);

        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        // sizeOf counts each bitmap in kilobytes, the unit of cacheSize.
        imageCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };

	}
	
	/**
	 * view class for list of HOTEL 
	 * TextView:setText(); to display text for this fields
	 *	setImageResource(); to display image for StarRate image 
	 * 	setImageBitmap(); to display Image for HotelImage
	 */

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row instead of reusing convertView, so any image load started
		// below always targets this fresh view.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.hotel_item, parent, false);
		
		Hotel hotel = listHotel.get(position);
		
		TextView tv = (TextView) view.findViewById(R.id.hotelName_txt);
		tv.setText(hotel.getHotelName());
		
		tv = (TextView) view.findViewById(R.id.hotelStartPrice);
		tv.setText(hotel.getFromatedPrice(hotel.priceStartFrom()));

		
		// The rating is trimmed and appended to a drawable name, so " 4 " selects stars_4.
		// getIdentifier yields 0 when no drawable has that name.
		int res = view.getResources().getIdentifier(
				"stars_" + hotel.getRating().trim(), "drawable",
				context.getPackageName());
		ImageView iv = (ImageView)view.findViewById(R.id.hotelStarsImage);
		iv.setImageResource(res);
		
		tv = (TextView) view.findViewById(R.id.hotel_score);
		String score = hotel.getScore().toString().trim();
		// INVISIBLE hides an empty value while keeping its space, so the row layout does not
		// shift. The score word and last booked fields follow the same rule.
		if(score.equalsIgnoreCase("")){tv.setVisibility(View.INVISIBLE);}
		else
			tv.setText(score);
		
		tv = (TextView) view.findViewById(R.id.hotel_score_word);
		String scoreWord  = hotel.getScoreWord().toString().trim();
		if(scoreWord.equals("")){ tv.setVisibility(View.INVISIBLE);}
		else
			tv.setText(scoreWord);

        tv = (TextView) view.findViewById(R.id.last_booked_info);
        String lastBooked  = hotel.getLastBooked().toString().trim();
        if(lastBooked.equals("")){ tv.setVisibility(View.INVISIBLE);}
        else tv.setText(lastBooked);

        // A cache hit is shown at once. A miss starts a download that fills the image and the
        // cache later, so hotels sharing a code share one bitmap.
        Bitmap bitmapCache = imageCache.get(hotel.getCode());
        if (bitmapCache != null) {
            ImageView image = (ImageView) view.findViewById(R.id.hotelImage);
            image.setImageBitmap(bitmapCache);
        }
        else {
            PhotoHotelView container = new PhotoHotelView();
            container.setView(view);
            container.setHotel(hotel);

            ImageLoader loader = new ImageLoader();
            loader.execute(container);
        }
		return view;

	}
	
	/**
	 * filter list base on Hotel Name
	 * 
	 * @param search
	 */
	public void filterByHotelName(String search)
	{
        // Matching is a case-insensitive substring test, so "inn" finds "Park Inn". When nothing
        // matches, listHotel stays empty after the clear.
        String charText = search.toLowerCase();
        listHotel.clear();
        if(charText.isEmpty())
        {
            listHotel.addAll(listHotel_original);
        }
        else
        {
            ArrayList<Hotel> newListHotel = new ArrayList<Hotel>();
            for(Hotel c:listHotel_original)
            {
                if(c.getHotelName().toLowerCase().contains(charText))
                    newListHotel.add(c);

            }
            if (newListHotel.size() > 0)
                listHotel.addAll(newListHotel);
        }

        // This call is needed so the list redraws from the rewritten listHotel.
        this.notifyDataSetChanged();
	}

    /**
     * Both lists hold the same Hotel objects, because the constructor copy and the filter copy
     * only the references, so converting the full list converts every hotel once.
     */
    public void changeCurrency(String newCurrency, Double currentRate, Double newRate) {
        for(Hotel h:listHotel_original)
        {
            h.changeCurrency(currentRate, newRate, newCurrency);
        }

        // Redraws the rows so that each price is reformatted in the new currency.
        notifyDataSetChanged();

    }

    /**
     * Runs the download in doInBackground, off the main thread. onProgressUpdate and onPostExecute
     * run on the main thread, where the row's views may be touched.
     */
    protected class ImageLoader extends AsyncTask<PhotoHotelView, PhotoHotelView, PhotoHotelView> {

        @Override
        protected PhotoHotelView doInBackground(PhotoHotelView... params) {
            PhotoHotelView container = params[0];
            // Publishing before the download makes onProgressUpdate show the row's progress bar
            // while the image loads.
            publishProgress(container);

            // Any failure, such as a bad URL or a network error, is logged and the container is
            // returned with a null bitmap. Undecodable data also leaves the bitmap null, because
            // decodeStream returns null. In either case onPostExecute only hides the progress bar.
            try {
                String imageUrl = container.hotel.getImageUrl();
                InputStream in = (InputStream) new URL(imageUrl).getContent();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                container.setBitmap(bitmap);
                in.close();
            } catch (Exception e) {
                Log.d("DevLog", "Error on loading images : " + e.getMessage());
            }
            return container;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(PhotoHotelView... currentview) {
            ProgressBar pb = (ProgressBar) currentview[0].getView().findViewById(R.id.loader_image_progressBar);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(PhotoHotelView result) {
            // On success the bitmap is shown in the row and cached under the hotel code. The
            // progress bar is hidden whether or not loading succeeded.
            if (result != null) {
                if (result.getBitmap() != null) {
                    ImageView image = (ImageView) result.getView().findViewById(R.id.hotelImage);
                    image.setImageBitmap(result.getBitmap());

                    if (result.getBitmap() != null) {
                        try {
                            imageCache.put(result.getHotel().getCode(), result.getBitmap());
                        } catch (Exception e) {
                            ProgressBar pb = (ProgressBar) result.getView().findViewById(R.id.loader_image_progressBar);
                            pb.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                ProgressBar pb = (ProgressBar) result.getView().findViewById(R.id.loader_image_progressBar);
                pb.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Carries a hotel, the row view it was bound to, and the bitmap filled in by doInBackground
     * from the worker thread to the main-thread callbacks.
     */
    protected class PhotoHotelView{
        private Hotel hotel;
        private View view;
        private Bitmap bitmap;

        public Hotel getHotel() {
            return hotel;
        }

        public void setHotel(Hotel hotel) {
            this.hotel = hotel;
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
}
