/*
 * Opens report details for a report whose poster, ratings and second image are set up through
 * direct server calls. It checks every label, the rating star, the photo count and the comments
 * web view URL. It then checks likes and favourites once per member, the login requirement for
 * guests, and the intents for share, gallery, comments, map and big image.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportDetailsTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The screen is treated as loaded once the fish name is filled. A null uid shows it as a guest
	 * would see it.
	 */
	private static Activity details(String reportid, String uid) throws Exception {
		Intent intent = new Intent("com.project.socialbass.REPORTDETAILS").putExtra("reportid", reportid)
				.putExtra("uid", uid);
		Activity a = Robolectric.buildActivity(FishDetailsActivity.class, intent).setup().visible().get();
		waitFor(() -> text(a, R.id.fishnamedetails).length() > 0);
		return a;
	}

	@Test
	public void detailsShowTheReportAndLikeFavouriteShareAndOpenItsScreens() throws Exception {
		String poster = member("Detail_Poster", unique("detp") + "@example.com");
		String id = report(poster, "Largemouth Bass", "Lake Okeechobee", "boat", "Clewiston", "26.95", "-80.83",
				"bass.png");
		get(APP + "addreport.php?uid=" + poster + "&reportid=" + id + "&fishname=Largemouth%20Bass"
				+ "&rivername=Lake%20Okeechobee&surf=boat&baitused=worm&cdate=2026-11-02&comments=nice"
				+ "&address=Clewiston&latitude=26.95&longitude=-80.83&image=bass.png&image1=trout.png");
		String rater = member("Detail_Rater", unique("detr") + "@example.com");
		get(APP + "addRating.php?rate=2&uid=" + rater + "&reportid=" + id);
		String uid = member("Detail_Viewer", unique("detv") + "@example.com");
		get(APP + "addRating.php?rate=4&uid=" + uid + "&reportid=" + id);

		Activity a = details(id, uid);
		assertEquals("Largemouth Bass", text(a, R.id.fishnamedetails));
		assertEquals("River Name: Lake Okeechobee", text(a, R.id.rivernamedetails));
		// The trailing space in "Caught: ... " is part of the expected text.
		assertEquals("Caught: 2026-11-02 ", text(a, R.id.cdatedetails));
		assertEquals("Bait Used: worm", text(a, R.id.baituseddetails));
		assertEquals("nice", text(a, R.id.commentsdetails));
		assertEquals("Surf or Boat: boat", text(a, R.id.boat_surfdetails));
		assertEquals("Posted By: Detail Poster", text(a, R.id.userdetails));
		assertEquals("2 likes", text(a, R.id.userratings));
		// The ratings set up above must give the star3 background.
		assertEquals(R.drawable.star3, shadowOf(a.findViewById(R.id.imgratingdetails).getBackground())
				.getCreatedFromResId());
		// image and image1 both count, giving two photos and a visible photo strip.
		assertEquals("2 Photos available", text(a, R.id.noofphotos));
		assertEquals(View.VISIBLE, a.findViewById(R.id.horphoto).getVisibility());
		ImageView photo = (ImageView) a.findViewById(R.id.imgdetails1);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		// The comments URL carries a numeric time parameter, then the reportid and the viewer's
		// uid.
		assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.txtusercomments)).getLastLoadedUrl()
				.matches("http://www.fishing-app.example/androidv2/getComments.php\\?time=\\d+&reportid=" + id
						+ "&uid=" + uid));

		// a like counts once per member: this member already rated
		click(a, R.id.imglike);
		waitForToast(a.getString(R.string.rate_exist));
		// A member who has not yet rated succeeds, raising the count to three.
		Activity liker = details(id, member("Detail_Liker", unique("detl") + "@example.com"));
		click(liker, R.id.imglike);
		waitForToast(a.getString(R.string.rate_success));
		assertEquals("3 likes", text(liker, R.id.userratings));

		click(a, R.id.addtofav);
		waitForToast("Report added to favorites");
		click(a, R.id.addtofav);
		waitForToast("You have already added Report to favorites");
		// A null uid stands for a guest, who gets the login prompt instead.
		click(details(id, null), R.id.addtofav);
		waitForToast("Login to use this feature.");

		click(a, R.id.share_this);
		// Share starts a chooser; the real share intent is its EXTRA_INTENT, whose text ends with
		// the lower-cased, hyphenated fish name.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://fishing-app.example/report/details/" + id + "/largemouth-bass",
				share.getStringExtra(Intent.EXTRA_TEXT));
		click(a, R.id.gallery);
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals("com.project.socialbass.REPORTIMGGALLERY", gallery.getAction());
		// The gallery receives image1 as stored on the server, "trout.png".
		assertEquals("trout.png", gallery.getStringExtra("image1"));
		click(a, R.id.showcomments);
		assertEquals(id, shadowOf(a).getNextStartedActivity().getStringExtra("reportid"));
		click(a, R.id.showinmap);
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals("com.project.socialbass.REPORTMAP", map.getAction());
		// The map gets the report's latitude as a string and the fish name as marker title.
		assertEquals("26.95", map.getStringExtra("lat"));
		assertEquals("Largemouth Bass", map.getStringExtra("title"));
		click(a, R.id.imgdetails);
		assertEquals("bass.png", shadowOf(a).getNextStartedActivity().getStringExtra("image"));
	}
}
