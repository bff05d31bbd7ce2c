/*
 * Runs advanced searches from the guest search screen. The resulting fragment's browse URL must
 * hold each field in a fixed order, with spaces encoded. Only reports matching river, surf and
 * fish are listed. Placeholder hints count as empty, and a radius without an address is dropped. A
 * search with no matches sets the no-reports title and adds no footer.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ListFragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
	/**
	 * boatOrSurf is a radio button id, and miles is a spinner index. The search fragment is
	 * replaced on submit, so the fragment in the container is read afterwards.
	 */
	private static ListFragment search(Activity main, String fish, String bait, String river, int boatOrSurf,
			String address, int miles) {
		clickDrawer(main, 2);
		click(main, R.id.chkadvsearch);
		click(main, boatOrSurf);
		((EditText) main.findViewById(R.id.txtSearchFishType)).setText(fish);
		((EditText) main.findViewById(R.id.txtSearchTackle)).setText(bait);
		((EditText) main.findViewById(R.id.txtSearchRiver)).setText(river);
		((EditText) main.findViewById(R.id.txtAddress)).setText(address);
		((Spinner) main.findViewById(R.id.txtMiles)).setSelection(miles);
		click(main, R.id.searchFishDetails);
		return (ListFragment) main.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	@Test
	public void searchBuildsTheBrowseUrlAndListsOnlyMatches() throws Exception {
		String fish = unique("King");
		String uid = member("Search_Poster", unique("search") + "@example.com");
		// These three reports differ only in river and surf, so only the first can match the boat
		// search on Kenai.
		report(uid, fish + " Salmon", "Kenai River", "boat", "Soldotna", "60.48", "-151.06", "");
		report(uid, fish + " Salmon", "Kenai River", "surf", "Soldotna", "60.48", "-151.06", "");
		report(uid, fish + " Salmon", "Madison River", "boat", "Ennis", "45.35", "-111.73", "");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

		ListFragment found = search(main, fish + " Salmon", "worm", "Kenai", R.id.radioSearchBoat, "Kenai River", 3);
		assertEquals(APP + "browsefishing.php?uid=&rivername=Kenai&surf=boat&fishname=" + fish
				+ "%20Salmon&baitused=worm&address=Kenai%20River&radius=25", found.getArguments().getString("url"));
		waitFor(() -> found.getListAdapter().getCount() == 1);
		draw(main);
		// The title reports the result count, as in "1 of 1"; trim drops surrounding spaces.
		assertEquals("1 of 1", main.getTitle().toString().trim());
		// Row 1 of the list view holds the single result, the Kenai River report.
		assertEquals("Kenai River", ((TextView) found.getListView().getAdapter().getView(1, null, found.getListView())
				.findViewById(R.id.txtRivername)).getText().toString());

		// placeholders count as empty, and a radius needs an address
		ListFragment none = search(main, "Fish Type...", "Bait and Tackle used...", "River or Lake name...",
				R.id.radioSearchSurf, "", 2);
		// The address is empty, so radius stays empty even though spinner index 2 was chosen.
		assertEquals(APP + "browsefishing.php?uid=&rivername=&surf=surf&fishname=&baitused=&address=&radius=",
				none.getArguments().getString("url"));
		// The Madison report is a boat report, so a surf search there finds nothing.
		ListFragment nothing = search(main, fish, "", "Madison", R.id.radioSearchSurf, "", 0);
		waitFor(() -> main.getString(R.string.search_noreports).equals(main.getTitle().toString()));
		draw(main);
		assertEquals(main.getString(R.string.search_noreports), main.getTitle().toString());
		// An empty result adds no footer view and no list items.
		assertEquals(0, nothing.getListView().getFooterViewsCount());
		assertEquals(0, nothing.getListAdapter().getCount());
	}
}
