/*
 * Puts a single marker for one report on the map and centres the camera on it at zoom 12.
 */
package com.project.socialbass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows one report on the map: a marker at the extras "lat" and "lng", titled "title" with the
 * "snippet".
 */
public class ReportLocationMap extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.reportdetails_map_title));
		setContentView(R.layout.fragment_map_reportlocation);

		Intent myIntentR = getIntent();
		GoogleMap mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// A missing "lat" or "lng" extra makes parseDouble throw a NullPointerException, and an
		// unparsable one throws a NumberFormatException; catching RuntimeException covers both
		// cases.
		try {
			LatLng position = new LatLng(Double.parseDouble(myIntentR.getStringExtra("lat")),
					Double.parseDouble(myIntentR.getStringExtra("lng")));
			mMap.addMarker(new MarkerOptions().position(position).title(myIntentR.getStringExtra("title"))
					.snippet(myIntentR.getStringExtra("snippet")));
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12));
		} catch (RuntimeException e) {
			// A report without a position shows the map alone.
		}
	}
}
