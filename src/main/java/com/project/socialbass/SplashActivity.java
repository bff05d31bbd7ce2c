/*
 * Shows the splash screen, then checks the platform and the network. On API level HONEYCOMB or
 * later with a network, it opens the HOME action after two seconds and closes. Otherwise it shows
 * a toast and stays open.
 */
package com.project.socialbass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

public class SplashActivity extends Activity {

	public boolean chkVer() {
		// Get the Android API level
		int sdkVer = 0;
		try {
			// A value that does not parse leaves sdkVer at 0, so the check fails.
			sdkVer = Integer.parseInt(Build.VERSION.SDK); // deprecated
		} catch (Exception e) {
		}
		return sdkVer >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null, which counts as offline; a network that is still
		// connecting counts as online.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		if (!chkVer()) {
			Toast mess = Toast
					.makeText(
							SplashActivity.this,
							"SocialBass ver 2.0 works in mobiles with Android version 3.0 or greater than that,  you are using older version download Socialbass ver 1.0 from fishreports.example.",
							Toast.LENGTH_LONG);
			mess.show();
		} else if (!isOnline()) {
			Toast mess = Toast.makeText(SplashActivity.this,
					"Please check your internet connection.", Toast.LENGTH_LONG);
			mess.show();
		} else {
			// The wait runs on a separate thread so the splash layout stays on screen.
			Thread nextScreen = new Thread() {
				public void run() {
					try {

						sleep(2000);
						Intent menuIntent = new Intent(
								"com.project.socialbass.HOME");

						startActivity(menuIntent);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						// Runs even after an interrupt, so the splash screen closes once this
						// thread ends.
						finish();
					}
				}
			};
			nextScreen.start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

}
