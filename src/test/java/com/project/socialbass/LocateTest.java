/*
 * Exercises the add-report map screen under Robolectric. The first test opens it from the member
 * drawer and checks where the camera starts with no fix, with every provider off, and with a last
 * known GPS fix. It then geocodes typed places, changes zoom and map type from the options menu,
 * and confirms. The confirm step's intent carries latitude and longitude as string extras, which
 * are parsed back to doubles for comparison. The second test starts the screen from an edit intent
 * and checks that the report's fields are prefilled and carried through to the submit intent.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LocateTest {
	/**
	 * The cast to EditText fails if id names another widget type, so only pass ids of text fields.
	 */
	private static String text(AddReportMapLocation a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/**
	 * The map is looked up again on every call, so each assertion sees the camera as it is at that
	 * moment rather than a cached copy.
	 */
	private static GoogleMap map(AddReportMapLocation a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Sums the shadow's recorded requests over every provider. A later drop of exactly one
	 * therefore shows that one listener was removed, whichever provider it had used.
	 */
	private static int locationRequests(LocationManager lm) {
		return lm.getAllProviders().stream().mapToInt(p -> shadowOf(lm).getLocationRequests(p).size()).sum();
	}

	@Test
	public void mapStartsAtTheDeviceLocateMovesItThroughGeocodingAndConfirmPassesThePlaceOn() throws Exception {
		// The session must exist before MainActivity is built so that the drawer holds member
		// entries; in that drawer, index 3 starts the add-report map.
		session(member("Locate_Member", unique("loc") + "@example.com"), "loc");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		clickDrawer(main, 3);
		// This one intent is reused to build three separate map screens, each of which reads the
		// location state at the moment it is created.
		Intent addReport = shadowOf(main).getNextStartedActivity();
		// with no last known location the map stays where it opens
		AddReportMapLocation unknown = Robolectric.buildActivity(AddReportMapLocation.class, addReport).setup().get();
		// Zoom 2 is where the camera stays when no fix moves it; the zero delta makes this an
		// exact match.
		assertEquals(2, map(unknown).getCameraPosition().zoom, 0);
		// so it does with every location provider off
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
		// Providers are switched back on right after this check, so the screen built with a GPS
		// fix runs under the same provider state as the first one.
		lm.getAllProviders().forEach(p -> shadowOf(lm).setProviderEnabled(p, false));
		assertEquals(2, map(Robolectric.buildActivity(AddReportMapLocation.class, addReport).setup().get())
				.getCameraPosition().zoom, 0);
		lm.getAllProviders().forEach(p -> shadowOf(lm).setProviderEnabled(p, true));

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.35);
		here.setLongitude(-111.73);
		// With a fix available, the camera centres on it at zoom 15, as the three assertions below
		// require.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ActivityController<AddReportMapLocation> screen = Robolectric.buildActivity(AddReportMapLocation.class,
				addReport).setup().visible();
		AddReportMapLocation a = screen.get();
		assertEquals(45.35, map(a).getCameraPosition().target.latitude, 1e-9);
		assertEquals(-111.73, map(a).getCameraPosition().target.longitude, 1e-9);
		assertEquals(15, map(a).getCameraPosition().zoom, 0);
		// with no address typed, confirm passes the map centre on
		click(a, R.id.confirmLocation);
		Intent centre = shadowOf(a).getNextStartedActivity();
		assertEquals(45.35, Double.parseDouble(centre.getStringExtra("EXTRA_LAT_ID")), 1e-3);
		assertEquals(-111.73, Double.parseDouble(centre.getStringExtra("EXTRA_LNG_ID")), 1e-3);

		((EditText) a.findViewById(R.id.search)).setText("Atlantis");
		// A place that cannot be resolved must produce an "Error" toast.
		click(a, R.id.btnLocateMap);
		waitForToast("Error");
		((EditText) a.findViewById(R.id.search)).setText("kenai river");
		click(a, R.id.btnLocateMap);
		// The result arrives later, so the test polls the latitude view; it shows two decimals, as
		// in "60.48".
		waitFor(() -> text(a, R.id.showLat).equals("60.48"));
		assertEquals("-151.06", text(a, R.id.showLng));
		// The typed query is replaced by the resolved full address, and the camera is recentred on
		// that point at zoom 15.
		assertEquals("Kenai River, Soldotna, Alaska, USA", text(a, R.id.search));
		assertEquals(60.48, map(a).getCameraPosition().target.latitude, 1e-9);
		assertEquals(15, map(a).getCameraPosition().zoom, 0);

		// Zoom out takes one step, so 15 becomes 14.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_zoomout));
		assertEquals(14, map(a).getCameraPosition().zoom, 0);
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sethybrid));
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(a).getMapType());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_setnormal));
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(a).getMapType());

		// The second confirm now carries the geocoded point and address instead of the GPS centre;
		// a new report has no reportid.
		click(a, R.id.confirmLocation);
		Intent submit = shadowOf(a).getNextStartedActivity();
		assertEquals("com.project.socialbass.ADDREPORTSUBMIT", submit.getAction());
		assertEquals(60.48, Double.parseDouble(submit.getStringExtra("EXTRA_LAT_ID")), 1e-6);
		assertEquals(-151.06, Double.parseDouble(submit.getStringExtra("EXTRA_LNG_ID")), 1e-6);
		assertEquals("Kenai River, Soldotna, Alaska, USA", submit.getStringExtra("EXTRA_ADDRESS"));
		assertNull(submit.getStringExtra("reportid"));

		// Back leaves the screen, and its location updates stop
		int asked = locationRequests(lm);
		a.onBackPressed();
		screen.pause().stop().destroy();
		assertEquals(asked - 1, locationRequests(lm));
	}

	@Test
	public void editPrefillsFromTheReportAndPassesItsFieldsOn() throws Exception {
		// Holds the extras an edit launch supplies, including reportid and a cdate with a trailing
		// space.
		Intent edit = new Intent("com.project.socialbass.ADDREPORTMAP").putExtra("reportid", "7")
				.putExtra("latitude", "44.53").putExtra("longitude", "-73.33").putExtra("address", "Burlington")
				.putExtra("fishtype", "Pike").putExtra("rivername", "Lake Champlain").putExtra("cdate", "2026-10-03 ")
				.putExtra("baitused", "spoon").putExtra("comments", "windy").putExtra("image", "bass.png");
		AddReportMapLocation a = Robolectric.buildActivity(AddReportMapLocation.class, edit).setup().visible().get();
		assertEquals("Burlington", text(a, R.id.search));
		assertEquals("44.53", text(a, R.id.showLat));
		assertEquals(-73.33, map(a).getCameraPosition().target.longitude, 1e-9);
		// Confirming without geocoding passes the prefilled point on, along with every report
		// field. reportid "7" survives, whereas the new-report path above leaves it null.
		click(a, R.id.confirmLocation);
		Intent submit = shadowOf(a).getNextStartedActivity();
		assertEquals("7", submit.getStringExtra("reportid"));
		assertEquals("Pike", submit.getStringExtra("fishtype"));
		assertEquals("Lake Champlain", submit.getStringExtra("rivername"));
		assertEquals("spoon", submit.getStringExtra("baitused"));
		assertEquals("bass.png", submit.getStringExtra("image"));
		assertEquals(44.53, Double.parseDouble(submit.getStringExtra("EXTRA_LAT_ID")), 1e-6);
	}
}
