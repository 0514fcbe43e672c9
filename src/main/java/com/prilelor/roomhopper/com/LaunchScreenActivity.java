/*
 * Shows the splash layout once per process and opens MainActivity after 500 ms. Because
 * splashLoaded is static, any later creation in the same process skips the splash and brings
 * MainActivity to the front instead.
 */
package com.prilelor.roomhopper.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class LaunchScreenActivity extends Activity {
	private static boolean splashLoaded=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!splashLoaded){
			setContentView(R.layout.activity_launch_screen);
			new Handler().postDelayed(new Runnable() {
			        public void run() {
			        	startActivity(new Intent(LaunchScreenActivity.this,MainActivity.class));

						finish();
			        }
			  }, 500);    
			splashLoaded=true;	
		}
		else{
			Intent goToMainActivity = new Intent(this, MainActivity.class);
			goToMainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(goToMainActivity);
			finish();
		}
	}


}
