/*
 * Checks that the notification service polls only after a login. A comment and a new report by
 * another member are stored once each, in a local SQLite table, and are merged into one
 * notification. Tapping it opens the commented report's details. Robolectric records started
 * services without running them, so the test builds the service itself from recorded intents and
 * delivers numbered starts.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	/**
	 * Opens the app's database file directly and counts rows; a null where counts every row.
	 * try-with-resources closes the handle after each call.
	 */
	private static long rows(String where) {
		try (SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("socialbass.db", 0, null)) {
			return android.database.DatabaseUtils.queryNumEntries(db, "socialbass_notifications", where);
		}
	}

	/**
	 * Polling threads are found by their class being nested in SocialbassNotification, so no
	 * access to the service's fields is needed.
	 */
	private static long pollers() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.isAlive() && t.getClass().getEnclosingClass() == SocialbassNotification.class).count();
	}

	@Test
	public void afterALoginTheServiceStoresNewRecordsOncePostsOneNotificationAndItsTapOpensTheReport()
			throws Exception {
		String email = unique("notio") + "@example.com";
		String me = member("Noti_Owner", email);
		String mine = report(me, "Sturgeon", "Columbia River", "boat", "The Dalles", "45.61", "-121.18", "");
		String other = member("Noti_Friend", unique("notif") + "@example.com");

		// a guest's start polls nothing; a login through the login screen starts the service again
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(SocialbassNotification.class.getName(), start.getComponent().getClassName());
		assertEquals("1", main.getSharedPreferences("socialbass-session", 0).getString("reply", null));
		// Start id 1 is the guest start, which must poll nothing.
		ServiceController<SocialbassNotification> service = Robolectric.buildService(SocialbassNotification.class,
				start).create().startCommand(0, 1);
		((EditText) main.findViewById(R.id.userText)).setText(email);
		((EditText) main.findViewById(R.id.passText)).setText("pw");
		click(main, R.id.login_button);
		// The login restarts the service, and that happens asynchronously, so the recorded start
		// is awaited.
		waitFor(() -> shadowOf(main).peekNextStartedService() != null);
		get(APP + "addComments.php?message=Nice%20fish&uid=" + other + "&reportid=" + mine);
		report(other, "Steelhead", "Columbia River", "surf", "The Dalles", "45.6", "-121.2", "");
		service.withIntent(shadowOf(main).getNextStartedService()).startCommand(0, 2);
		// another start, as the next launch's, keeps the one polling thread
		service.startCommand(0, 3);
		assertEquals(1, pollers());
		NotificationManager nm = (NotificationManager) main.getSystemService("notification");
		waitFor(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		// Each event is one line in the form "name:message\n", with the underscore in the member
		// name shown as a space.
		assertTrue(text, text.contains("Noti Friend:Nice fish\n"));
		assertTrue(text, text.contains("Noti Friend:new report: Steelhead at Columbia River\n"));
		assertEquals(2, rows(null));
		// Once the notification is posted, no stored record is still marked unread.
		assertEquals(0, rows("unread=1"));

		// the oldest unread record, the reply, names the report that the tap opens
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		Activity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		Intent details = shadowOf(opened).getNextStartedActivity();
		assertEquals("com.project.socialbass.REPORTDETAILS", details.getAction());
		assertEquals(mine, details.getStringExtra("reportid"));
		assertEquals(me, details.getStringExtra("uid"));

		// the next poll stores nothing twice
		Thread.sleep(10500);
		assertEquals(2, rows(null));
		service.destroy();
		// Destroying the service must end its thread; it is polled because the thread stops
		// asynchronously.
		waitFor(() -> pollers() == 0);
	}
}
