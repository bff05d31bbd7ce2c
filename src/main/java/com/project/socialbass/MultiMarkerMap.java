/*
 * Puts every report of a result list on the map. It first asks the list's URL for its total count,
 * then fetches that many records in one page and adds a marker for each record that has a usable
 * position. The camera moves to the first marker that was placed. The two requests are nested, so
 * the page request starts only after the count has come back.
 */
package com.project.socialbass;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts the reports of a result list on the map, one marker a report. The extra "url" is the
 * list's browse URL.
 */
public class MultiMarkerMap extends FragmentActivity {

	GoogleMap mMap;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.search_multimarkermap_title));
		setContentView(R.layout.fragment_mapactivity);

		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		url = getIntent().getStringExtra("url");
		final AsyncHttpClient client = new AsyncHttpClient();
		// The extra must already hold a query string: "browsefishing.php?uid=" becomes
		// "browsefishing.php?uid=&totcount=1".
		client.get(url + "&totcount=1", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// The count answer becomes the page size, so a body of "12" requests
				// "&start=0&limit=12" and every report arrives in one page.
				client.get(url + "&start=0&limit=" + response.trim(), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						addMarkers(response);
					}
				});
			}
		});
	}

	private void addMarkers(String response) {
		try {
			JSONArray records = new JSONObject(response).getJSONArray("records");
			LatLng first = null;
			for (int i = 0; i < records.length(); i++) {
				JSONObject e = records.getJSONObject(i);
				try {
					// Only a coordinate that is not a number is skipped here; a missing field
					// throws a JSON exception, which ends the whole loop in the outer catch after
					// the markers already placed.
					LatLng position = new LatLng(Double.parseDouble(e.getString("latitude")),
							Double.parseDouble(e.getString("longitude")));
					mMap.addMarker(new MarkerOptions().position(position).title(e.getString("fishname"))
							.snippet(e.getString("location") + ", " + e.getString("username")));
					if (first == null) {
						first = position;
					}
				} catch (NumberFormatException ex) {
					// A report without a position gets no marker.
				}
			}
			if (first != null) {
				// Zoom 8 frames a region around the first placed marker; with no parsable
				// positions the camera stays where it was.
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(first, 8));
			}
		} catch (Exception e) {
			Log.e("MultiMarkerMap", "Error parsing data " + e.toString());
		}
	}
}
