/*
 * Covers the picture and map screens. The gallery hides views for empty image names and opens the
 * big-image screen for a tapped picture. The single-report map puts one titled marker at the given
 * point. The results map fetches a browse URL and places a marker only for reports that have
 * coordinates. Markers are read from the map through a non-public accessor.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicturesAndMapsTest {
	private static GoogleMap map(FragmentActivity a) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * GoogleMap on this classpath declares a non-public markers() method, so it is invoked
	 * reflectively; renaming it breaks this helper at run time.
	 */
	@SuppressWarnings("unchecked")
	private static List<Marker> markers(GoogleMap map) throws Exception {
		Method m = GoogleMap.class.getDeclaredMethod("markers");
		m.setAccessible(true);
		return (List<Marker>) m.invoke(map);
	}

	/**
	 * A BitmapDrawable appears only once the image is loaded, so the helper polls for it.
	 */
	private static void waitForPicture(Activity a, int id) throws Exception {
		ImageView v = (ImageView) a.findViewById(id);
		waitFor(() -> v.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void galleryBigPictureReportMapAndResultsMap() throws Exception {
		// image1 and image3 are empty; the test expects the view for an empty name to be GONE.
		Intent pictures = new Intent("com.project.socialbass.REPORTIMGGALLERY").putExtra("reportid", "3")
				.putExtra("image", "bass.png").putExtra("image1", "").putExtra("image2", "trout.png")
				.putExtra("image3", "");
		Activity gallery = Robolectric.buildActivity(FishDetailsImgGallery.class, pictures).setup().visible().get();
		waitForPicture(gallery, R.id.imgdetails);
		assertEquals(View.GONE, gallery.findViewById(R.id.imgdetails1).getVisibility());
		// Tapping the third picture passes its own name, "trout.png", to the big-image screen.
		click(gallery, R.id.imgdetails2);
		Intent big = shadowOf(gallery).getNextStartedActivity();
		assertEquals("com.project.socialbass.BIGIMAGE", big.getAction());
		assertEquals("trout.png", big.getStringExtra("image"));
		Activity bigImage = Robolectric.buildActivity(FishDetailsBigImage.class, big).setup().visible().get();
		waitForPicture(bigImage, R.id.mainImage);
		assertEquals(bigImage.getString(R.string.bigimage_title), bigImage.getTitle().toString());

		// Coordinates travel as strings under "lat" and "lng"; the camera centres on the single
		// marker.
		Intent one = new Intent("com.project.socialbass.REPORTMAP").putExtra("lat", "34.42").putExtra("lng", "-86.24")
				.putExtra("title", "Smallmouth").putExtra("snippet", "Al caught fish");
		FragmentActivity reportMap = Robolectric.buildActivity(ReportLocationMap.class, one).setup().visible().get();
		Marker marker = markers(map(reportMap)).get(0);
		assertEquals("Smallmouth", marker.getTitle());
		assertEquals(34.42, marker.getPosition().latitude, 1e-9);
		assertEquals(-86.24, map(reportMap).getCameraPosition().target.longitude, 1e-9);

		// A unique fish name keeps reports from other tests out of these results.
		String fish = unique("Spotted");
		String uid = member("Map_Poster", unique("map") + "@example.com");
		report(uid, fish, "Lake Guntersville", "boat", "Guntersville", "34.42", "-86.24", "");
		report(uid, fish, "Lake Guntersville", "boat", "Scottsboro", "34.67", "-86.03", "");
		// This report has no address or coordinates, so only two markers are expected.
		report(uid, fish, "Lake Guntersville", "boat", "", "", "", "");
		Intent results = new Intent("com.project.socialbass.MULTIMARKER")
				.putExtra("url", APP + "browsefishing.php?uid=&fishname=" + fish).putExtra("tab", "3");
		FragmentActivity resultsMap = Robolectric.buildActivity(MultiMarkerMap.class, results).setup().visible().get();
		waitFor(() -> markers(map(resultsMap)).size() == 2);
		// The first marker is the second report's (34.67), so marker order follows the browse
		// results rather than insertion order.
		assertEquals(34.67, markers(map(resultsMap)).get(0).getPosition().latitude, 1e-9);
	}
}
