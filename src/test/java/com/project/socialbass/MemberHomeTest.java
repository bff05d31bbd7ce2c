/*
 * With a stored session, the main screen opens on member home. Each piece is polled because it
 * fills in asynchronously: the welcome label, a message containing "so far", and an avatar loaded
 * as a bitmap. Logout clears the session uid, finishes the activity and starts the HOME action,
 * and a main screen built from that intent shows the guest login form.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberHomeTest {
	@Test
	public void memberHomeShowsWelcomeAvatarAndMessageAndLogsOut() throws Exception {
		String email = "angler@fishing-app.example";
		String uid = member("Avid_Angler", email);
		session(uid, email);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		waitFor(() -> main.findViewById(R.id.txtLabel) != null);
		assertEquals("Welcome " + email, ((TextView) main.findViewById(R.id.txtLabel)).getText().toString());
		TextView message = (TextView) main.findViewById(R.id.socialads);
		waitFor(() -> message.getText().toString().contains("so far"));
		ImageView avatar = (ImageView) main.findViewById(R.id.myimage);
		// A BitmapDrawable only appears once the avatar image has been fetched and decoded.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);

		click(main, R.id.logout_button);
		// The uid key is removed, not just set to an empty value, because a null default is
		// returned.
		assertNull(main.getSharedPreferences("socialbass-session", 0).getString("uid", null));
		assertTrue(main.isFinishing());
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals("com.project.socialbass.HOME", home.getAction());
		// The logout intent is replayed into a fresh MainActivity to prove it lands on the guest
		// screen.
		Activity guest = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertNotNull(guest.findViewById(R.id.login_button));
	}
}
