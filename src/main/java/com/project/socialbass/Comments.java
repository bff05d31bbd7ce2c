/*
 * Lets the logged-in user comment on or rate one report. onCreate reads the user id from the
 * "socialbass-session" preferences and the report id from the intent, and wires a rating radio
 * group and two buttons. Each button sends a GET request to a PHP endpoint under web_app_url with
 * URL-encoded parameters and reads the reply's SUCCESS code to choose a toast. A successful
 * comment or rating closes the screen. Each comment reply also reloads FishDetailsActivity.webview
 * when one is set.
 */
package com.project.socialbass;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Comments extends FragmentActivity {
	/**
	 * userLoggedIn is null when no "uid" is stored. encodeParam then sends the text "null" as the
	 * uid.
	 */
	String selRadio,userLoggedIn,reportid;
	Button upload;
	EditText caption;
	ProgressDialog dialog;
	FishDetailsActivity fd;
	SharedPreferences sp1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getResources().getString(R.string.rate_title));
		setContentView(R.layout.fragment_comment);
		 sp1 =getSharedPreferences("socialbass-session",MODE_PRIVATE); 
		 
		 userLoggedIn = sp1.getString("uid",
					null);
		 Intent i = getIntent();
		 reportid = i.getStringExtra("reportid");
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioRateComment);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each radio button to a rating from "1" to "5", with unknown ids becoming
				// "5". selRadio stays null until a button is checked, and no rating is sent until then.
				selRadio = "";
				switch (checkedId) {
				case R.id.radio5:
					selRadio = "5";
					break;
				case R.id.radio4:
					selRadio = "4";
					break;
				case R.id.radio3:
					selRadio = "3";
					break;
				case R.id.radio2:
					selRadio = "2";
					break;
				case R.id.radio1:
					selRadio = "1";
					break;

				default:
					selRadio = "5";
					break;

				}

			}
		});

		upload = (Button) findViewById(R.id.submitPostComments);
		caption = (EditText) findViewById(R.id.postcomments);
		upload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitComment();
			}
		});
		Button rate = (Button) findViewById(R.id.submitRate);
		rate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitRate();
			}
		});

	}

	/**
	 * The caption is sent as is, so an empty box sends an empty message.
	 */
	public void submitComment() {
		String savename;
		
		// Each value is URL-encoded, so a caption "big bass" is sent as "big+bass".
		savename = getString(R.string.web_app_url) + "addComments.php?message="+ encodeParam(caption.getText().toString()) +"&uid=" +encodeParam(userLoggedIn)
				+"&reportid="+encodeParam(reportid);
		// After encodeParam no spaces remain in the parameters, so this only affects any space in
		// web_app_url itself.
		savename = savename.replaceAll(" ", "%20");
		Log.v(" My Response ", "inside function" + savename);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(savename, new AsyncHttpResponseHandler() {

			public void onSuccess(String response) {
				try {
					if (response != null) {
						

						JSONObject JResponse = new JSONObject(response);
						// getInt throws when SUCCESS is absent or not a number, which lands in the
						// "Error" toast. A null response shows nothing at all.
						final int success = JResponse.getInt("SUCCESS");
						final String message = JResponse.getString("MESSAGE");
						// Only 0 counts as failure and keeps the screen open. Any other code is
						// treated as success and closes it.
						if (success == 0) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(R.string.comment_failed),
									Toast.LENGTH_LONG).show();

						} else {

							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(R.string.comment_success),
									Toast.LENGTH_SHORT).show();
							
							finish();

						}

					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Error",
							Toast.LENGTH_LONG).show();
					Log.e(e.getClass().getName(), e.getMessage(), e);
				}
				// Runs after every response, whatever the outcome, while a details screen is open
				if (FishDetailsActivity.webview != null) {
					FishDetailsActivity.webview.reload();
				}
			}

		});
	}

	/**
	 * String.valueOf turns a null value into the text "null". If UTF-8 encoding were unavailable,
	 * the raw text would be returned unencoded.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public void submitRate() {
		// no rating is sent until one is chosen
		if (selRadio == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.rate_failed),
					Toast.LENGTH_LONG).show();
			return;
		}
		String savename;
		// selRadio is one of "1" to "5" at this point, as set by the radio listener.
		savename = getString(R.string.web_app_url) + "addRating.php?rate="+ encodeParam(selRadio) +"&uid=" +encodeParam(userLoggedIn)
				+"&reportid="+encodeParam(reportid);
		savename = savename.replaceAll(" ", "%20");
		Log.v(" My Response ", "inside function" + savename);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(savename, new AsyncHttpResponseHandler() {

			public void onSuccess(String response) {
				try {
					if (response != null) {
						

						JSONObject JResponse = new JSONObject(response);
						final int success = JResponse.getInt("SUCCESS");
						final String message = JResponse.getString("MESSAGE");
						// 2 means the rating failed and 3 means this user already rated
						// (rate_exist). Only 1 closes the screen; any other code shows the failure
						// text. Unlike a comment, a rating does not reload the details web view.
						if (success == 2) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(R.string.rate_failed),
									Toast.LENGTH_LONG).show();

						} else if (success == 3) {
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(R.string.rate_exist),
									Toast.LENGTH_LONG).show();
						} else if (success == 1) {

							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(R.string.rate_success),
									Toast.LENGTH_SHORT).show();
							
							finish();

						} else{
							Toast.makeText(
									getApplicationContext(),
									getResources()
											.getString(R.string.rate_failed),
									Toast.LENGTH_LONG).show();
						}

					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Error",
							Toast.LENGTH_LONG).show();
					Log.e(e.getClass().getName(), e.getMessage(), e);
				}
			}

		});
	}
}
