/*
 * Shows one hotel chosen earlier by the user and loads its full details. onCreate reads the User
 * from the intent and fills the header, score, short texts, start price and check-in/check-out
 * dates from its last selected Hotel. It then starts a master-image download and an XML POST for
 * the details. The reply goes through RequestDetailTask to parseXmlData, then to
 * dispatchImagesOnScrollView, which starts one LoaderImages task per uncached gallery URL. These
 * tasks share imageCache, layoutScroller and the continue_download flag, which chooseRoomsActivity
 * clears and onActivityResult sets again. The two toggle methods switch between short texts from
 * Hotel and HTML texts from the parsed details.
 */
package com.prilelor.roomhopper.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.util.LruCache;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class HotelDetailsActivity extends ActionBarActivity {
	
	public  final static String URL_TO_REMOTE_SERVER_DETAIL_HOTEL = 
    		"https://api.booking.example/app.requestListner/";
	
	private LinearLayout layoutScroller;
	private User currentUser;
	private ManageDate manageDate;
	private LruCache<String, Bitmap> imageCache;
	/**
	 * Stays null until parseXmlData gets a parsed reply; the toggle methods and
	 * dispatchImagesOnScrollView read it without a null check.
	 */
	private HotelDetails current_hotel_details;
	private int screenWidth;
	private int screenHeight;
	private Context context;
	private Hotel currentHotel;
	/**
	 * True while the description view shows the full HTML text; flipped only by
	 * showFullHotelDescription.
	 */
	private boolean full_description_showed = false;
	private boolean full_facilities_showed = false;
	/**
	 * Read by dispatchImagesOnScrollView and by each LoaderImages task before it downloads, so
	 * clearing it stops downloads that have not started yet.
	 */
	private boolean continue_download = true;
	/**
	 * Request code for the room selection screen; onActivityResult handles a result only when the
	 * code matches.
	 */
	public static final int CHOOSE_ROOMS_CODE = 30001;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(false);
		setContentView(R.layout.activity_hotel_details);
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		
		Intent parentIntent = getIntent();
		currentUser = (User) parentIntent.getSerializableExtra("CURRENT_USER");
		// The hotel comes from the passed User, so the extra must hold a User whose last selected
		// hotel was set by the caller.
		currentHotel = currentUser.getLastSelectedHotel();
		if(currentHotel!=null)
		{
			 try {
				 setTitle(currentHotel.getHotelName());
				 TextView tv = (TextView)findViewById(R.id.hotelName_hotel_details);
				 tv.setText(currentHotel.getHotelName());
				 // Maps the trimmed rating to a drawable name, for example "4 " gives stars_4;
				 // getIdentifier returns 0 when no such drawable exists.
				 int id = getResources().getIdentifier("stars_" + currentHotel.getRating().trim() , 
			    			"drawable", 
			    			getPackageName());
				 
				 ImageView iv = (ImageView) findViewById(R.id.hotelRating_hotel_details);
				 iv.setImageResource(id);
				 
				 
				// hide the score and # of reviews if not defined
				if(currentHotel.getScoreWord().trim().isEmpty() || 
				   currentHotel.getScore().trim().isEmpty() || 
				   currentHotel.getReviews().trim().isEmpty())
				{
					// hiding review and score container
					ViewGroup con = (RelativeLayout)findViewById(R.id.showScoreReviewContainer);
					ViewGroup.LayoutParams params = con.getLayoutParams();
				    // Collapses the container to zero height, so the views below move up instead
				    // of leaving a gap.
				    params.height = 0;
				    con.setLayoutParams(params);
				    
				    // removing the margin on the short description
				    RelativeLayout shortDescCont = ((RelativeLayout)findViewById(R.id.container_hotel_description_hotel_details));
				    RelativeLayout.LayoutParams paramDesc = (RelativeLayout.LayoutParams)shortDescCont.getLayoutParams(); 
				    paramDesc.setMargins(0, 0, 0, 0);
				    shortDescCont.setLayoutParams(paramDesc);
				    
				}
				
				TextView scoreNoteWord = (TextView)findViewById(R.id.scoreNoteWord_hotelDetails);
				if(currentHotel.getScoreWord().trim().isEmpty())
				{
					// INVISIBLE keeps the view's space, so the layout does not shift; the text is
					// still set below.
					scoreNoteWord.setVisibility(View.INVISIBLE);
				}
				 scoreNoteWord.setText(currentHotel.getScoreWord());
				
				 TextView scoreNote = (TextView)findViewById(R.id.scoreNote_hotelDetails);
				 if(currentHotel.getScore().trim().isEmpty())
					{
					 scoreNote.setVisibility(View.INVISIBLE);
					}
				 scoreNote.setText(currentHotel.getScore());
				 
				 TextView reviewsWord = (TextView)findViewById(R.id.reviewsWord_hotelDetails);
				 if(currentHotel.getReviews().trim().isEmpty())
					{
					 reviewsWord.setVisibility(View.INVISIBLE);
					}
				 reviewsWord.setText("From "+currentHotel.getReviews()+" guest reviews");
				 
				 
				 TextView shortDescription = (TextView)findViewById(R.id.hotel_short_desc_hotel_details);
				 shortDescription
				 .setText(currentHotel.getShorDesc());
				 
				 
				 TextView facilities = (TextView)findViewById(R.id.facilities_text_hotel_details);
				 facilities
				 .setText(currentHotel.getShortFacilites());
				 
				 TextView footer_price = (TextView)findViewById(R.id.footer_start_price_hotel_details);
				 footer_price.setText("Price from "+currentHotel.getStarPrice());
				 manageDate = new ManageDate(currentUser.getSearchData().getCheckin());
				 TextView dateAbbreviation = (TextView)findViewById(R.id.checkin_day_abbreviation);
				 dateAbbreviation.setText(manageDate.getDayName());
				 TextView dateMonth = (TextView)findViewById(R.id.checkin_month_abbreviation);
				 dateMonth.setText(manageDate.getMonthName());
				 TextView dateDay = (TextView)findViewById(R.id.checkin_day_number);
				 dateDay.setText(manageDate.getDayNum());
				 
				 // The same ManageDate field is reused, so after onCreate it holds the check-out
				 // date.
				 manageDate = new ManageDate(currentUser.getSearchData().getCheckout());
				 TextView dateAbbreviation_out = (TextView)findViewById(R.id.checkout_day_abbreviation);
				 dateAbbreviation_out.setText(manageDate.getDayName());
				 TextView dateMonth_out = (TextView)findViewById(R.id.checkout_month_abbreviation);
				 dateMonth_out.setText(manageDate.getMonthName());
				 TextView dateDay_out = (TextView)findViewById(R.id.checkout_day_number);
				 dateDay_out.setText(manageDate.getDayNum());
				 
				 
			} catch (Exception e) {
				// Any failure above leaves the remaining views unfilled, but the image download
				// and the details request below still run.
				Log.d("AppLog", "Error on parsing data" + currentHotel.getImageUrl());
				e.printStackTrace();
			}
		} else {
			// Without a hotel there is nothing to show or request.
			finish();
			return;
		}
		// 1/8 of memory cache
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// The heap limit is in kilobytes; for example 65536 KB (64 MB) / 8 gives 8192. This
		// LruCache has no sizeOf override, so the limit counts entries.
		final int cacheSize = maxMemory / 8;
		imageCache = new LruCache<String, Bitmap>(cacheSize);
		context = this;
		layoutScroller = (LinearLayout) findViewById(R.id.image_scroller_hotel_details);
		
		Bitmap b = imageCache.get(currentHotel.getCode());
		if(b !=null)
		{
			 ImageView ivCurrent = ((ImageView)findViewById(R.id.image_view_on_scroller));
			 ivCurrent.setImageBitmap(b);
			 ivCurrent.getLayoutParams().height = screenHeight;
			 ivCurrent.getLayoutParams().width = screenWidth;
			 ivCurrent.requestLayout(); 
			  
		}
		
		PhotoHotelDetailViewBridge currentPhotoContainer = new PhotoHotelDetailViewBridge();
		currentPhotoContainer.setView(getCurrentFocus());
		currentPhotoContainer.setImageUrl(currentHotel.getImageUrl());
		// Marks the header image, so LoaderImages puts it in the header view and saves it locally
		// instead of adding it to the scroller.
		currentPhotoContainer.setIsMasterImage(true);
		currentPhotoContainer.setHotelCode(currentHotel.getCode());
		
		LoaderImages imagesLoad = new LoaderImages();
		imagesLoad.execute(currentPhotoContainer);
		
		// Runs last, so the cache and scroller used by the reply's image loading are already set
		// up.
		sendServerRequest();
	}
	
	
	private void dispatchImagesOnScrollView()
	{
		// Each URL is either shown at once from the cache or fetched by its own LoaderImages task.
		// Once continue_download is false, the remaining URLs are skipped and not retried later.
		for (String currentImageUrl: current_hotel_details.getImagesUrls())
		{
			if(continue_download)
			{
				Bitmap b = imageCache.get(currentImageUrl);
				if(b !=null)
				{
					 ImageView iv = new ImageView(context);
					 iv.setImageBitmap(b);
					 // Borrows the header image's layout params, so each gallery image gets the
					 // same size as the header.
					 iv.setLayoutParams(findViewById(R.id.image_view_on_scroller).getLayoutParams());
					 iv.requestLayout(); 
					 layoutScroller.addView(iv);
				}
				else
				{
					PhotoHotelDetailViewBridge currentPhotoContainer = new PhotoHotelDetailViewBridge();
					currentPhotoContainer.setView(getCurrentFocus());
					currentPhotoContainer.setImageUrl(currentImageUrl);
					
					LoaderImages imagesLoad = new LoaderImages();
					imagesLoad.execute(currentPhotoContainer);
					
				}
			}
		}
		// show the see more if  description is more than 0
		if(current_hotel_details.getDescription().trim().length()>0)
		{
			TextView toggleDescription = (TextView)findViewById(R.id.toggleDescription_hotel_details);
			toggleDescription.setText("See more");
			toggleDescription.setVisibility(View.VISIBLE);
		}
		// show the see more if  facilities is more than 0
		if(current_hotel_details.getFacilities().trim().length()>0)
		{
			TextView toggleFacilities = (TextView)findViewById(R.id.toggleFacilities_hotel_details);
			toggleFacilities.setText("See more");
			toggleFacilities.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void sendServerRequest()
    {  
    	if(isOnline())
    	{	
    		// Currency comes from the current hotel and the country is fixed; the hotel code is
    		// the only request detail.
    		String requestXML  = 	 
    				"<Request><Source><RequestorID Client='YOUR_CLIENT_ID' EMailAddress='app@booking.example'   " +
    				" Password='YOUR_PASSWORD' /><RequestorPreferences Language='EN' Currency='" +
    				currentHotel.getCurrencySymbole() +"' Country='AE' /></Source><RequestDetails><HotelCode>" + 
    				currentHotel.getCode() + "</HotelCode></RequestDetails></Request>";
    		
    		RequestDetailTask hotelDetailsSearch = new RequestDetailTask();
    		
    		// The argument order matches doInBackground, where params[0] is the URL and params[1]
    		// is the request body.
    		hotelDetailsSearch.execute(URL_TO_REMOTE_SERVER_DETAIL_HOTEL, requestXML);					
    	}
    	else
    		Toast.makeText(this, "Network isn't available", Toast.LENGTH_LONG).show();
    }
	
	/**
	 * Returns true only when there is an active network that is connected or connecting; with no
	 * active network, getActiveNetworkInfo returns null and the result is false.
	 */
	protected boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager ) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if(netInfo !=null  && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_hotel_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		if (id == android.R.id.home) 
		{
			// The call then falls through to super.
			return_back();
		}

		return super.onOptionsItemSelected(item);
	}

	public void return_back()
	{		
		// Reuses the launching intent as the result, so the caller gets back the user with any
		// changes made during room selection.
		getIntent().putExtra("CURRENT_USER", currentUser);  
		setResult(RESULT_OK, getIntent());
		finish();
	}
		
	protected class RequestDetailTask extends AsyncTask<String, String , String>
    {
		
		@Override
		protected void	onPreExecute()
		{
			
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			// HttpManager.getData returns null on any failure, and that null goes on to
			// parseXmlData.
			return HttpManager.getData(params [0], params [1]);
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			// onPostExecute runs on the UI thread, so parseXmlData can touch the views.
			parseXmlData(result);
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			
			Log.d("AppLog"," On progress " + values[0]);
		}
	
	}
	
	/**
	 * A null or malformed reply makes the parser throw. The exception is caught here,
	 * current_hotel_details keeps its previous value, and no images are dispatched.
	 */
	protected void parseXmlData(String xmlResponse)
	{
		HotelDetailsXmlParser dataParser = new HotelDetailsXmlParser();
		try 
		{
			current_hotel_details = dataParser.readDataFromXML(xmlResponse);
			if(current_hotel_details !=null)
			{
					dispatchImagesOnScrollView();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Carries one image request through LoaderImages: the URL going in, the decoded bitmap coming
	 * out, and for the header image the hotel code used to name the saved file.
	 */
	protected class PhotoHotelDetailViewBridge
	{
		private Bitmap bitmap;
		private String imageUrl;
		private View view;
		private boolean isMasterImage;
		private String hotelCode;
		
		public String getHotelCode() {
			return hotelCode;
		}
		public void setHotelCode(String hotelCode) {
			this.hotelCode = hotelCode;
		}
		public boolean isMasterImage() {
			return isMasterImage;
		}
		public void setIsMasterImage(boolean isMasterImage) {
			this.isMasterImage = isMasterImage;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public void setImageUrl(String url) {
			this.imageUrl = url;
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
	
	protected class LoaderImages extends AsyncTask<PhotoHotelDetailViewBridge, Void, PhotoHotelDetailViewBridge>
	{
		
		@Override
		protected PhotoHotelDetailViewBridge doInBackground(PhotoHotelDetailViewBridge... params) 
		{
			// This check runs on the worker thread when the task starts. If the flag is cleared or
			// there is no network, the task returns null, which onPostExecute ignores.
			if(continue_download && isOnline())
			{
				PhotoHotelDetailViewBridge bridge =  params[0];
				try {
				
					String imgUrl =bridge.getImageUrl(); 
					
					InputStream in = (InputStream)new URL(imgUrl).getContent();
					// decodeStream returns null when the data is not a decodable image, and the
					// bridge is still returned with that null bitmap.
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					bridge.setBitmap(bitmap);
					in.close();
					return bridge;
					
				} catch (Exception e) {
					Log.d("AppLog", e.getMessage());
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(PhotoHotelDetailViewBridge result)
		{
			if(result!=null)
			{
				
				ImageView iv = new ImageView(context);
				 
				ImageView headerImageView = ((ImageView)findViewById(R.id.image_view_on_scroller));
				iv.setImageBitmap(result.getBitmap());
				iv.setLayoutParams(findViewById(R.id.image_view_on_scroller).getLayoutParams());
				iv.requestLayout(); 
				
				// Header images replace the header bitmap; all others are appended to the
				// scroller. The new ImageView is built in both cases but used only in the second.
				if(result.isMasterImage)
				{
					headerImageView.setImageBitmap(result.getBitmap());
					Utils.save_image_local("master_image_"+result.getHotelCode(), result.getBitmap(), context);
				}						
				else
				{
					layoutScroller.addView(iv);
				}
				
				try 
				{
					// LruCache throws NullPointerException on a null key or value. A null bitmap
					// from a failed decode therefore ends up in this catch rather than stopping
					// the method.
					imageCache.put(result.getImageUrl(), result.getBitmap());
				} catch(Exception exp)
				{
					Log.d("AppLog", " ERROR ON PUT IMAGE   "+ result.getImageUrl() );
				}
				
			}
		}
	}
	
	/**
	 * Switches between the HTML description parsed from the reply and the short description from
	 * Hotel. It expands only when the parsed text is non-empty, so an empty description leaves the
	 * view and link unchanged.
	 */
	public void showFullHotelDescription( View view)
	{
		if(!full_description_showed)
		{
			if(current_hotel_details.getDescription().trim().length() > 0)
			{
				TextView tv = (TextView)findViewById(R.id.hotel_short_desc_hotel_details);
				tv.setText(Html.fromHtml(current_hotel_details.getDescription()));
				full_description_showed = true;
				((TextView)findViewById(R.id.toggleDescription_hotel_details)).setText("Hide");
			}
		}
		else
		{
			full_description_showed = false;
			TextView tv = (TextView)findViewById(R.id.hotel_short_desc_hotel_details);
			tv.setText(currentHotel.getShorDesc());
			((TextView)findViewById(R.id.toggleDescription_hotel_details)).setText("See more");
		}
		
	}
	
	/**
	 * Works the same way as showFullHotelDescription, for the facilities text and its own flag.
	 */
	public void showFullHotelFacilites(View view)
	{
		if(!full_facilities_showed)
		{
			if(current_hotel_details.getFacilities().trim().length() > 0)
			{
				TextView tv = (TextView)findViewById(R.id.facilities_text_hotel_details);
				tv.setText(Html.fromHtml(current_hotel_details.getFacilities()));
				full_facilities_showed = true;
				((TextView)findViewById(R.id.toggleFacilities_hotel_details)).setText("Hide");
			}
		}
		else
		{
			full_facilities_showed = false;
			TextView tv = (TextView)findViewById(R.id.facilities_text_hotel_details);
			tv.setText(currentHotel.getShortFacilites());
			((TextView)findViewById(R.id.toggleFacilities_hotel_details)).setText("See more");
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == CHOOSE_ROOMS_CODE && resultCode == RESULT_OK)
		{			
			// The room selection screen returns the updated user under "ResultMessage". Setting
			// the flag again allows new downloads but does not restart images skipped earlier.
			currentUser =(User) data.getSerializableExtra("ResultMessage");
			continue_download = true;
		}
	}
	
	public void chooseRoomsActivity(View v)
	{
		try {
				// set the continue_download flag to false to terminate the AsyncTask on going process
				continue_download = false;
				Intent nextIntent = new Intent(this, RoomSelectionActivity.class);
				nextIntent.putExtra("CURRENT_USER",currentUser);
				startActivityForResult(nextIntent, CHOOSE_ROOMS_CODE);
			}
			catch(Exception e)
			{
				Log.d("AppLog", e.getMessage());
			}	
	}
	
	
}
