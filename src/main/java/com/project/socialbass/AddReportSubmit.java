/*
 * Collects the fields of a fishing report and posts them to the server. onCreate fills the form
 * from the intent extras, and the submit button checks the two required fields before calling
 * submitReport. submitReport builds one POST from the typed fields plus the location, reportid and
 * image extras. The server's plain-text answer picks between the failure toast and the thank-you
 * screen. The same intent is read in both methods, so the extras must already be there when the
 * activity starts.
 */
package com.project.socialbass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The report form of the add-report flow. It is prefilled from the extras that
 * AddReportMapLocation sends and posts the report to addreport.php: a new report, or the edited one
 * when a reportid is given.
 */
public class AddReportSubmit extends Activity {

	/**
	 * Holds the latest instance, assigned in onCreate so other code can reach the running form;
	 * nothing here ever clears it.
	 */
	public static Activity addreportsubmit;
	EditText fishType, river, tackle, cdate, comments;
	RadioButton boat;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addreportsubmit = this;
		setTitle(getResources().getString(R.string.addreport_submit_title));
		setContentView(R.layout.activity_add_fishing);

		// Kept final because the click listener passes this intent to submitReport, which reads
		// the location, reportid and image extras from it a second time.
		final Intent myIntentR = getIntent();
		fishType = (EditText) findViewById(R.id.txtFishType);
		river = (EditText) findViewById(R.id.txtRiver);
		tackle = (EditText) findViewById(R.id.txtTackle);
		cdate = (EditText) findViewById(R.id.txtCDate);
		comments = (EditText) findViewById(R.id.txtComments);
		boat = (RadioButton) findViewById(R.id.radioBoat);
		fishType.setText(myIntentR.getStringExtra("fishtype"));
		river.setText(myIntentR.getStringExtra("rivername"));
		tackle.setText(myIntentR.getStringExtra("baitused"));
		cdate.setText(myIntentR.getStringExtra("cdate"));
		comments.setText(myIntentR.getStringExtra("comments"));
		TextView location = (TextView) findViewById(R.id.txtLocation);
		// The label joins three extras, so address "Burlington", lat "44.5" and lng "-73.3" show
		// as "Burlington (44.5, -73.3)".
		location.setText(myIntentR.getStringExtra("EXTRA_ADDRESS") + " ("
				+ myIntentR.getStringExtra("EXTRA_LAT_ID") + ", "
				+ myIntentR.getStringExtra("EXTRA_LNG_ID") + ")");

		Button submit = (Button) findViewById(R.id.submitFishDetails);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Text made only of spaces counts as empty; fish type and river are the only
				// required fields, and every other field may be sent blank.
				if (fishType.getText().toString().trim().equals("")
						|| river.getText().toString().trim().equals("")) {
					Toast.makeText(AddReportSubmit.this, getString(R.string.addreport_required),
							Toast.LENGTH_LONG).show();
				} else {
					submitReport(myIntentR);
				}
			}
		});
	}

	private void submitReport(Intent myIntentR) {
		RequestParams params = new RequestParams();
		// With no stored session the uid goes out as an empty string rather than being left out.
		params.put("uid", getSharedPreferences("socialbass-session", MODE_PRIVATE).getString("uid", ""));
		params.put("reportid", myIntentR.getStringExtra("reportid"));
		params.put("fishname", fishType.getText().toString());
		params.put("rivername", river.getText().toString());
		// The single radio button decides the value: checked sends "boat", anything else sends
		// "surf".
		params.put("surf", boat.isChecked() ? "boat" : "surf");
		params.put("baitused", tackle.getText().toString());
		// Only the date is trimmed; the other typed fields are sent exactly as entered.
		params.put("cdate", cdate.getText().toString().trim());
		params.put("comments", comments.getText().toString());
		params.put("address", myIntentR.getStringExtra("EXTRA_ADDRESS"));
		params.put("latitude", myIntentR.getStringExtra("EXTRA_LAT_ID"));
		params.put("longitude", myIntentR.getStringExtra("EXTRA_LNG_ID"));
		params.put("image", myIntentR.getStringExtra("image"));
		params.put("image1", myIntentR.getStringExtra("image1"));
		params.put("image2", myIntentR.getStringExtra("image2"));
		params.put("image3", myIntentR.getStringExtra("image3"));

		// The dialog blocks the form during the upload and is dismissed in both callbacks, so
		// every outcome closes it.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.uploading_report));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(getString(R.string.web_app_url) + "addreport.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						progressDialog.dismiss();
						// A trimmed body of "0" means the server refused the report, and any other
						// body counts as success; a transport failure shows the same sorry toast
						// as a refusal.
						if (response.trim().equals("0")) {
							Toast.makeText(AddReportSubmit.this, getString(R.string.addreport_sorry),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(AddReportSubmit.this, getString(R.string.addreport_success),
									Toast.LENGTH_LONG).show();
							startActivity(new Intent(AddReportSubmit.this, thankyou.class));
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						progressDialog.dismiss();
						Toast.makeText(AddReportSubmit.this, getString(R.string.addreport_sorry),
								Toast.LENGTH_LONG).show();
					}
				});
	}
}
