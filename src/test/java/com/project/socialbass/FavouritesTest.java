/*
 * Checks that the member's favourites list shows exactly the reports that member added. Three
 * reports are made, and two are favourited straight through the server. With the member's session
 * stored, the test opens the list from the drawer and reads the rows back.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ListFragment;
import android.widget.ListAdapter;

import com.project.socialbass.listviewpagination.Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	@Test
	public void myFavouritesListsTheReportsTheMemberAdded() throws Exception {
		String poster = member("Fav_Poster", unique("favp") + "@example.com");
		String first = report(poster, "Crappie", "Sam Rayburn", "boat", "Jasper", "31.07", "-94.1", "");
		report(poster, "Bluegill", "Sam Rayburn", "boat", "Jasper", "31.07", "-94.1", "");
		String third = report(poster, "Catfish", "Sam Rayburn", "boat", "Jasper", "31.07", "-94.1", "");
		String uid = member("Fav_Keeper", unique("favk") + "@example.com");
		get(APP + "addfishing2fav.php?title=Crappie&id=" + first + "&uid=" + uid);
		get(APP + "addfishing2fav.php?title=Catfish&id=" + third + "&uid=" + uid);
		session(uid, "keeper");
		// The session is stored first so MainActivity builds the member drawer, where row 5 maps
		// to "myfav" in displayView.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		clickDrawer(main, 5);
		ListFragment favs = (ListFragment) main.getFragmentManager().findFragmentById(R.id.frame_container);
		waitFor(() -> favs.getListAdapter().getCount() == 2);
		ListAdapter rows = favs.getListAdapter();
		// The third report, favourited last, is expected in the first row and the first report
		// below it.
		assertEquals(third, ((Report) rows.getItem(0)).getID());
		assertEquals(first, ((Report) rows.getItem(1)).getID());
	}
}
