/*
 * Walks both drawers and checks which screen each entry shows. The guest drawer maps six entries
 * to six fragment classes. The member drawer has seven entries: one starts the add-report map
 * activity, and three share LatestReportsFragment and are told apart by their showPage argument.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigateTest {
	private static Fragment screen(Activity main) {
		return main.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	@Test
	public void guestAndMemberDrawersOpenEveryScreen() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		assertEquals("Latest Reports", ((com.project.socialbass.slidingmenu.model.NavDrawerItem) drawer.getAdapter()
				.getItem(1)).getTitle());
		// The index in this array is the drawer position.
		Class<?>[] guest = { LoginFragment.class, LatestReportsFragment.class, SearchFragment.class,
				RegisterFragment.class, HelpFragment.class, RegulationsFragment.class };
		// Consecutive entries are different classes, so walking backwards makes every click
		// replace the shown screen, ending on the login screen.
		for (int i = guest.length - 1; i >= 0; i--) {
			clickDrawer(main, i);
			assertEquals(guest[i], screen(main).getClass());
		}

		session(member("Nav_Member", unique("nav") + "@example.com"), "nav");
		// A new activity is needed because the drawer contents are chosen when MainActivity
		// starts.
		main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// null marks the entry that starts an activity instead of showing a fragment.
		Class<?>[] member = { MemberHomeFragment.class, LatestReportsFragment.class, SearchFragment.class, null,
				LatestReportsFragment.class, LatestReportsFragment.class, HelpFragment.class };
		// This array runs parallel to member; null means no showPage argument is checked.
		String[] pages = { null, "latest", null, null, "myreport", "myfav", null };
		for (int i = 0; i < member.length; i++) {
			clickDrawer(main, i);
			if (member[i] == null) {
				assertEquals("com.project.socialbass.ADDREPORTMAP", shadowOf(main).getNextStartedActivity().getAction());
				continue;
			}
			assertEquals(member[i], screen(main).getClass());
			if (pages[i] != null) {
				assertEquals(pages[i], screen(main).getArguments().getString("showPage"));
			}
		}
	}
}
