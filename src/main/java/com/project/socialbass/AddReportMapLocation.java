/*
 * Lets the user pick a report's location on a Google map. When the incoming intent carries
 * "reportid", the map opens at that report's coordinates and the report's fields are copied into
 * this activity's fields. Otherwise the map centres on the device's last known position and keeps
 * following location updates. The user can search an address through the Google Geocoding web
 * service, tap a map point to recentre, or tap the fixed centre pin to read the map centre into
 * the lat/lng boxes. Confirm packs those boxes and the copied report fields into an
 * ADDREPORTSUBMIT intent. loadMap must set mMap before any camera call.
 */
package com.project.socialbass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.VisibleRegion;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddReportMapLocation extends FragmentActivity implements
		LocationListener, GoogleMap.OnMapLongClickListener,
		GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener {
	/**
	 * Fixed image drawn above the map that marks the centre point; tapping it runs locateAddress.
	 */
	ImageView dragMarker;
	EditText address, showLat, showLng;
	/**
	 * Report fields taken from the incoming intent when an existing report is edited. They stay
	 * empty for a new report and are forwarded unchanged on confirm.
	 */
	public String json = "", fishid = "", fishtype = "",
			rivername = "", fdate = "", cdate = "", baitused = "",
			username = "", comments = "";
	public String lat = "", lng = "", raddress = "";
	public String image = "", image1 = "", image2 = "", image3 = "";
	JSONObject jArray;
	/**
	 * Coordinates from the last address search, starting at 0.0.
	 */
	Double lat1=0.0,lng1=0.0;
	 LocationManager locationManager;
	    Location location;
	    public  EditText addsearch;
	    /**
	     * Set to the running instance in onCreate; onBackPressed finishes the screen through it.
	     */
	    public static Activity addreportmap;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setTitle("Add Report - Locate on MAP");
			// Drops the title bar on pre-Honeycomb devices; requestWindowFeature has to run before
			// setContentView.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		        requestWindowFeature(Window.FEATURE_NO_TITLE);
		        addreportmap=this;
		setContentView(R.layout.activity_addreport_maplocation);
		// Must precede the camera moves below, which dereference mMap.
		loadMap();
		dragMarker = (ImageView) findViewById(R.id.drag);
		dragMarker.bringToFront();
		dragMarker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				locateAddress();
			}
		});

		final Intent myIntentR = getIntent();
		address = (EditText) findViewById(R.id.search);
		showLat = (EditText) findViewById(R.id.showLat);
		showLng = (EditText) findViewById(R.id.showLng);
		if (myIntentR.getStringExtra("reportid") != null) {
			// Both extras must be present and numeric, or parseDouble throws and onCreate fails.
			Double latitude = Double.parseDouble(myIntentR
					.getStringExtra("latitude"));
			Double longitude = Double.parseDouble(myIntentR
					.getStringExtra("longitude"));
			LatLng myPosition = new LatLng(latitude, longitude);
			mMap.moveCamera(CameraUpdateFactory.newLatLng(myPosition));
			// Zooms to level 15 over 2000 ms after the instant move to the report position.
			mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);

			myIntentR.getStringExtra("reportid");
			json = myIntentR.getStringExtra("response");
			address.setText(myIntentR.getStringExtra("address"));
			showLat.setText(myIntentR.getStringExtra("latitude"));
			showLng.setText(myIntentR.getStringExtra("longitude"));
			// json and fishid both end up holding the "id" extra; the "response" value stored just
			// above is overwritten.
			json = myIntentR.getStringExtra("id");
			fishid = json;
			fishtype = myIntentR.getStringExtra("fishtype");
			rivername = myIntentR.getStringExtra("rivername");
			cdate = myIntentR.getStringExtra("cdate");
			baitused = myIntentR.getStringExtra("baitused");
			comments = myIntentR.getStringExtra("comments");
			raddress = myIntentR.getStringExtra("address");
			lat = myIntentR.getStringExtra("latitude");
			lng = myIntentR.getStringExtra("longitude");
			image = myIntentR.getStringExtra("image");
			image1 = myIntentR.getStringExtra("image1");
			image2 = myIntentR.getStringExtra("image2");
			image3 = myIntentR.getStringExtra("image3");

		} else {
			locationManager = (LocationManager) this
	                .getSystemService(Context.LOCATION_SERVICE);
	 
			// An empty Criteria with enabledOnly true picks whichever enabled provider the system
			// rates best.
			Criteria criteria = new Criteria();
			 
	        String provider = locationManager.getBestProvider(criteria, true);
	        
	        // with every location provider off the map stays where it opens
	        if (provider != null) {
		        // Getting Current Location
		        location = locationManager.getLastKnownLocation(provider);
	 
		        if (location != null) {
		            onLocationChanged(location);
		        }
		        // Asks for updates at most every 20000 ms (20 s) with no minimum distance. Each
		        // one goes to onLocationChanged, which recentres the map.
		        locationManager.requestLocationUpdates(provider, 20000, 0, this);
	        }
		}
		Button search = (Button) findViewById(R.id.btnLocateMap);
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Prefixing "" turns the Editable into a String.
				String s = "" + address.getText();
				getLatLongFromAddress(s);

			}

		});
	Button confirmLocation = (Button) findViewById(R.id.confirmLocation);
	confirmLocation.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			
			// Refreshes the lat/lng boxes from the current map centre before they are read. The
			// address box is filled only if it is empty.
			locateAddress();
			EditText addred = (EditText) findViewById(R.id.search);
			 EditText showLat = (EditText) findViewById(R.id.showLat);
				EditText showLng = (EditText) findViewById(R.id.showLng);
				final Intent myIntentR = getIntent();
			 Intent submitIntent = new Intent(
						"com.project.socialbass.ADDREPORTSUBMIT");
			    // The EXTRA_* values carry the chosen location, while "latitude"/"longitude" below
			    // carry the report's original coordinates. Those are empty for a new report.
			    submitIntent.putExtra("EXTRA_LAT_ID", showLat.getText().toString());
			    submitIntent.putExtra("EXTRA_LNG_ID", showLng.getText().toString());
			    submitIntent.putExtra("EXTRA_ADDRESS", addred.getText().toString());
			    // Null for a new report, because no "reportid" extra was given.
			    submitIntent.putExtra("reportid", myIntentR.getStringExtra("reportid"));
			    
		        submitIntent.putExtra("fishtype", fishtype);
				submitIntent.putExtra("rivername", rivername);
				
				submitIntent.putExtra("cdate", cdate);
				submitIntent.putExtra("baitused", baitused);
				submitIntent.putExtra("comments", comments);
				submitIntent.putExtra("latitude", lat);
				submitIntent.putExtra("longitude", lng);
				
				submitIntent.putExtra("image", image);
				submitIntent.putExtra("image1", image1);
				submitIntent.putExtra("image2", image2);
				submitIntent.putExtra("image3", image3);
			    startActivity(submitIntent);
			
			
		}
	});

}
	/**
	 * Finds the centre pixel from two visible corners. The far-right corner's x is the view width
	 * and the near-left corner's y is the view height. For a 1080x1500 map view: x=(1080,0),
	 * y=(0,1500), so the centre is (540,750), which is then converted back to a LatLng.
	 */
	public void locateAddress() {
        VisibleRegion vr = mMap.getProjection()
        .getVisibleRegion();
Point x = mMap.getProjection().toScreenLocation(vr.farRight);
Point y = mMap.getProjection().toScreenLocation(vr.nearLeft);
Point centerPoint = new Point( x.x / 2, y.y / 2);
LatLng centerFromPoint = mMap.getProjection().fromScreenLocation(centerPoint);
Log.d("MapFragment: ", "Center From camera: Long: " + centerFromPoint.longitude  + " Lat" + centerFromPoint.latitude );
try{
		EditText showLat = (EditText) findViewById(R.id.showLat);
		EditText showLng = (EditText) findViewById(R.id.showLng);
		showLat.setText("" + centerFromPoint.latitude);
		showLng.setText("" + centerFromPoint.longitude);
		EditText addressd = (EditText) findViewById(R.id.search);
		// Reverse geocoding runs only when the search box is empty, so a typed address is kept. If
		// geocoding throws, for example on an empty result list, the exception is swallowed and
		// the address box stays as it is; the lat/lng boxes above already hold the map centre.
		if (addressd.getText().toString().equalsIgnoreCase("")) {
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(
					centerFromPoint.latitude, centerFromPoint.longitude, 1);
			String address = addresses.get(0).getAddressLine(0);
			String city = addresses.get(0).getAddressLine(1);
			String country = addresses.get(0).getAddressLine(2);
			// Joins the first three address lines with commas. A null line shows as the text
			// "null".
			addressd.setText(address + "," + city + "," + country);
		}
}catch(Exception e){
	
	
}
	}
	/**
	 * Assigned once by loadMap; every camera, listener and map-type call goes through it.
	 */
	private GoogleMap mMap;

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	/**
	 * Only logs the final position of a dragged marker.
	 */
	@Override
	public void onMarkerDragEnd(Marker marker) {
		LatLng dragPosition = marker.getPosition();
		double dragLat = dragPosition.latitude;
		double dragLong = dragPosition.longitude;

		Log.i("info", "on drag end :" + dragLat + " dragLong :" + dragLong);
		
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	/**
	 * A tap recentres the map on the tapped point, so the centre pin and locateAddress then refer
	 * to it.
	 */
	@Override
	public void onMapClick(LatLng point) {
		mMap.animateCamera(CameraUpdateFactory.newLatLng(point));

	}

	@Override
	public void onMapLongClick(LatLng arg0) {

	}

	/**
	 * loadMap is a no-op here once mMap is already set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadMap();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// stops the location updates that a new report's screen asked for (Back drops locationManager)
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	/**
	 * The null check registers the listeners and map settings only on the first call.
	 */
	private void loadMap() {
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			mMap.setOnMarkerDragListener(this);
			mMap.setOnMapLongClickListener(this);
			mMap.setOnMapClickListener(this);
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			mMap.setMyLocationEnabled(true);
		}
	}

	/**
	 * Used for both the last known fix and every later update. Each call moves the camera to the
	 * device position and zooms to 15, replacing wherever the map was panned.
	 */
	@Override
	public void onLocationChanged(Location location) {
		Double longitude = location.getLongitude();
		Double latitude = location.getLatitude();

		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		LatLng myPosition = new LatLng(latitude, longitude);
		mMap.moveCamera(CameraUpdateFactory.newLatLng(myPosition));
		mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	/**
	 * Encodes the text as a query value; for example "Lake Erie" becomes "Lake+Erie". The request
	 * is asynchronous, and the handler below fills the boxes and moves the map once a reply
	 * arrives.
	 */
	private void getLatLongFromAddress(String address) {

		String encodedAddress;
		try {
			encodedAddress = URLEncoder.encode(address, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedAddress = address.replace(" ", "+");
		}
		String getcoor = "http://maps.googleapis.com/maps/api/geocode/json?address=" + encodedAddress +"&sensor=true";

		AsyncHttpClient client = new AsyncHttpClient();

		// Only onSuccess is handled, so a failed request changes nothing on screen.
		client.get(getcoor, new AsyncHttpResponseHandler() {

			public void onSuccess(String response) {


				try {
					JSONObject jsonObject = new JSONObject();
					 
					try {
					 
					    jsonObject = new JSONObject(response); 
				 	    // Reads the first result's geometry.location. If this throws, for example
				 	    // on an empty results array, lat1/lng1 keep their previous values. The
				 	    // formatted_address read below then throws as well and ends in the "Error"
				 	    // toast.
				 	    lng1 = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
				 	        .getJSONObject("geometry").getJSONObject("location")
				 	        .getDouble("lng");
				 	 
				 	    lat1= ((JSONArray)jsonObject.get("results")).getJSONObject(0)
					 	    .getJSONObject("geometry").getJSONObject("location")
						 	.getDouble("lat");
				 	   
					 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 
					String addre=((JSONArray)jsonObject.get("results")).getJSONObject(0)
							.getString("formatted_address");

					// Fills the search, lat and lng boxes from the first result and centres the
					// map there at zoom 15.
					LatLng myPosition = new LatLng(lat1, lng1);
					EditText addred = (EditText) findViewById(R.id.search);
					addred.setText(addre);
					 EditText showLat = (EditText) findViewById(R.id.showLat);
						EditText showLng = (EditText) findViewById(R.id.showLng);
						showLat.setText(""+lat1);
						showLng.setText(""+lng1);
					mMap.moveCamera(CameraUpdateFactory.newLatLng(myPosition));
			        mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
					
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "Error",
							Toast.LENGTH_LONG).show();
					Log.e(e.getClass().getName(), e.getMessage(), e);
				}

			}
		});

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_menu, menu);
		return true;
	}

	/**
	 * Returns true for every item, including ids not listed here, which are consumed without
	 * effect.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_zoomin:
			mMap.animateCamera(CameraUpdateFactory.zoomIn());
			break;
		case R.id.menu_zoomout:
			mMap.animateCamera(CameraUpdateFactory.zoomOut());
			break;
		case R.id.menu_setnormal:
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;
		case R.id.menu_sethybrid:
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;
		}

		return true;
	}
	/**
	 * Does not call super. It clears locationManager and finishes through the static reference;
	 * onDestroy then removes the location listener.
	 */
	@Override
	public void onBackPressed() {
		locationManager = null;
		addreportmap.finish();

	}
}
