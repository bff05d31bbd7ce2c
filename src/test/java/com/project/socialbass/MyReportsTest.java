/*
 * Opens My Reports for a member who owns two reports and drives the Manage Report dialog. Item 0
 * views the report, item 1 edits it, and item 2 deletes it. Each action targets the newer report,
 * and the intent or toast it produces is checked. After deletion, the list shrinks to the older
 * report and the server returns no records for the deleted id.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyReportsTest {
	/**
	 * The screen in the frame container is a framework ListFragment, so the platform fragment
	 * manager is used, not the support one.
	 */
	private static ListFragment myReports(Activity main) {
		return (ListFragment) main.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/**
	 * which is the dialog item index: 0 view, 1 edit, 2 delete, as the test's checks show.
	 */
	private static void manage(Activity main, int which) throws Exception {
		ListView lv = myReports(main).getListView();
		// List position 1 is the newer report here, as the view intent's reportid below confirms.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		// The latest dialog is the one this click just opened; the title check guards against
		// acting on a stale dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Manage Report", shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).clickOnItem(which);
	}

	@Test
	public void manageDialogViewsEditsAndDeletesTheMembersReport() throws Exception {
		String uid = member("Own_Poster", unique("own") + "@example.com");
		// Insertion order matters: newer is created second and is the one the dialog acts on.
		String older = report(uid, "Walleye", "Lake Erie", "boat", "Port Clinton", "41.5", "-82.9", "");
		String newer = report(uid, "Perch", "Lake Erie", "boat", "Port Clinton", "41.6", "-82.8", "");
		session(uid, "own");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// Drawer index 4 is the member's own reports page ("myreport").
		clickDrawer(main, 4);
		waitFor(() -> myReports(main).getListAdapter().getCount() == 2);
		draw(main);

		manage(main, 0);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals("com.project.socialbass.REPORTDETAILS", view.getAction());
		assertEquals(newer, view.getStringExtra("reportid"));

		manage(main, 1);
		// Unlike view, edit starts its activity only after asynchronous work, so the test polls
		// for the intent.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals("com.project.socialbass.ADDREPORTMAP", edit.getAction());
		assertEquals(newer, edit.getStringExtra("reportid"));
		assertEquals("Perch", edit.getStringExtra("fishtype"));
		assertEquals("Lake Erie", edit.getStringExtra("rivername"));
		assertEquals("41.6", edit.getStringExtra("latitude"));
		assertEquals("Port Clinton", edit.getStringExtra("address"));

		manage(main, 2);
		waitForToast("Report deleted successfully");
		waitFor(() -> myReports(main).getListAdapter().getCount() == 1);
		assertEquals(older, ((com.project.socialbass.listviewpagination.Report) myReports(main).getListAdapter()
				.getItem(0)).getID());
		// Querying the server directly proves the deletion happened remotely, not just in the
		// list.
		assertEquals("{\"records\":[]}", get(APP + "reportdetails.php?reportid=" + newer));
	}
}
