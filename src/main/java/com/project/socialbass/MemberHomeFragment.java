/*
 * Shows the logged-in member's home screen from the uid and username that LoginFragment stored in
 * the "socialbass-session" preferences. On creation it logs an analytics event, asks
 * member-record.php for the avatar file name and, if one exists, loads a resized copy sized to the
 * screen. Logout removes both session keys and restarts the home activity. A tappable message view
 * gets its content from message.php through ShowPopup and hides itself when tapped.
 */
package com.project.socialbass;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.image.SmartImageView;
import com.project.socialbass.popup.ShowPopup;

public class MemberHomeFragment extends Fragment {

	public String userLoggedIn;// this is to check user logged in or not.

	View rootView;

	TextView messageView;
	
	private EasyTracker easyTracker = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_member_home, container, false);

		// get session
		SharedPreferences sp1 = getActivity().getSharedPreferences(
				"socialbass-session", Context.MODE_PRIVATE);

		// Read once when the view is created; the avatar request below is built from this value.
		userLoggedIn = sp1.getString("uid", null);
		String username = sp1.getString("username", null);

		TextView welcome = (TextView) rootView.findViewById(R.id.txtLabel);

		welcome.setText("Welcome " + username);// get the logged user name from
												// sharead preferences
		
		
		// Google analytics 
		
		easyTracker = EasyTracker.getInstance(getActivity());

		easyTracker.send(MapBuilder.createEvent("Member profile",
	                                         "SocialBass",  
	                                         "Profile-"+username,
	                                          null)      
	                         .build()
	            ); 

		getActivity().setTitle(
				getResources().getString(R.string.profile_title));

		String avatarUrl = getString(R.string.web_app_url)
				+ "member-record.php?field=avatar&uid=" + userLoggedIn;

		// Turns any literal space left in the URL into %20, since the uid and base URL are not
		// otherwise encoded here.
		avatarUrl = avatarUrl.replaceAll(" ", "%20");

		final AsyncHttpClient client = new AsyncHttpClient();

		client.get(avatarUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// set the photo

				if (!response.equalsIgnoreCase("0")) {
					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					// Width is the full screen width in pixels.
					int screenwidth = dm.widthPixels;

					final float SCALE = getResources().getDisplayMetrics().density;
					float valueDips = 250.0f;
					// Convert the dps to pixels, based on density scale
					int screenheight = (int) (valueDips * SCALE + 0.5f);

					SmartImageView myImage = (SmartImageView) getActivity()
							.findViewById(R.id.myimage);
					// The avatar name from the server is passed to resize-image.php along with the
					// target width and height, and SmartImageView fetches the result.
					myImage.setImageUrl(getString(R.string.web_url)
							+ "androidv2/resize-image.php?image="
							+ response + "&w=" + screenwidth + "&h="
							+ screenheight);
				}

			}
		});

		Button logout = (Button) rootView.findViewById(R.id.logout_button);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// get session
				SharedPreferences sp2 = getActivity().getSharedPreferences(
						"socialbass-session", Context.MODE_PRIVATE);

				// Removing uid is what makes LoginFragment show the login form again instead of
				// jumping here.
				SharedPreferences.Editor editor = sp2.edit();

				editor.remove("username");
				editor.remove("uid");

				// commit() writes synchronously, so the keys are gone before the activity
				// finishes.
				editor.commit();

				getActivity().finish();

				// Starts whichever activity handles the custom HOME action, after this one has
				// been finished.
				Intent menuIntent = new Intent("com.project.socialbass.HOME");
				startActivity(menuIntent);

			}

		});

		// This to load ads or other message
		messageView = (TextView) rootView.findViewById(R.id.socialads);
		messageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// INVISIBLE hides the message but keeps its space in the layout.
				v.findViewById(R.id.socialads).setVisibility(View.INVISIBLE);
			}
		});

		TextView messageView = (TextView) rootView.findViewById(R.id.socialads);
		// The view and the message.php URL are handed to ShowPopup, which runs with that URL.
		ShowPopup pp = new ShowPopup(messageView);
		pp.execute(getString(R.string.web_app_url) + "message.php");
		messageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.findViewById(R.id.socialads).setVisibility(View.INVISIBLE);
			}
		});

		return rootView;
	}
}
