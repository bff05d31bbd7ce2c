/*
 * Runs the latest-reports list end to end. It makes twelve reports and checks the first page of
 * ten and its title count. It then checks one row's fields and thumbnail, then paging, a row tap,
 * the map option and each sort. Each sort replaces the fragment, so the loop follows the new one
 * from frame_container.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LatestReportsTest {
	@Test
	public void latestReportsCountPagesOpenDetailsSortAndMap() throws Exception {
		String uid = member("Page_Poster", unique("page") + "@example.com");
		String last = null;
		for (int i = 1; i <= 12; i++) {
			last = report(uid, "Bass" + i, "Lake Fork", "boat", "Lake Fork", "32.85", "-95.58", "bass.png");
		}
		// The server's total is read once and used both for the title check and for the size of
		// the second page.
		String total = get(APP + "browsefishing.php?uid=&totcount=1");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// the list is left for the search before its count comes
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
		clickDrawer(main, 2);
		idleFor(1000);
		clickDrawer(main, 1);
		ListFragment list = (ListFragment) main.getFragmentManager().findFragmentById(R.id.frame_container);
		waitFor(() -> list.getListAdapter().getCount() == 10);
		// The title is the loaded row count, then "of", then the server total, with a leading
		// space.
		assertEquals(" 10 of " + total, main.getTitle().toString());

		ListView lv = list.getListView();
		assertEquals(1, lv.getFooterViewsCount());
		// Adapter position 1 holds the newest report, Bass12, the last one created above.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("Bass12", ((TextView) row.findViewById(R.id.txtFishname)).getText().toString());
		assertEquals("Lake Fork", ((TextView) row.findViewById(R.id.txtRivername)).getText().toString());
		assertEquals("2026-11-02 ", ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
		assertEquals("Page Poster", ((TextView) row.findViewById(R.id.txtMemname)).getText().toString());
		assertEquals("0 comments", ((TextView) row.findViewById(R.id.txtnocomments)).getText().toString());
		assertEquals("0 likes", ((TextView) row.findViewById(R.id.txtlike)).getText().toString());
		ImageView thumb = (ImageView) row.findViewById(R.id.image);
		// Waits until the loader has put a bitmap drawable into the row's image.
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);

		// scrolling to the end loads the next page
		lv.setSelection(lv.getCount() - 1);
		// The second page adds up to ten more rows, so 12 reports give 12 rows and a larger total
		// gives 20.
		waitFor(() -> list.getListAdapter().getCount() == Math.min(20, Integer.parseInt(total)));
		// The footer may be gone once every report is loaded, so at most one remains.
		assertTrue(lv.getFooterViewsCount() <= 1);

		lv.performItemClick(row, 1, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals("com.project.socialbass.REPORTDETAILS", details.getAction());
		assertEquals(last, details.getStringExtra("reportid"));

		String url = APP + "browsefishing.php?uid=";
		list.onOptionsItemSelected(new RoboMenuItem(R.id.filter_map));
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals("com.project.socialbass.MULTIMARKER", map.getAction());
		// The map receives the list's base URL without any sort suffix.
		assertEquals(url, map.getStringExtra("url"));
		int[] sorts = { R.id.sortRecent, R.id.sortPopular, R.id.sortClosest };
		String[] orders = { "recent", "popular", "closest" };
		ListFragment current = list;
		for (int i = 0; i < sorts.length; i++) {
			current.onOptionsItemSelected(new RoboMenuItem(sorts[i]));
			// Runs the pending fragment transaction so the sorted fragment is in place before it
			// is looked up.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			ListFragment sorted = (ListFragment) main.getFragmentManager().findFragmentById(R.id.frame_container);
			assertTrue(sorted.getArguments().getString("url").endsWith("&order=1&orderby=" + orders[i]));
			waitFor(() -> sorted.getListAdapter().getCount() == 10);
			current = sorted;
		}
	}
}
