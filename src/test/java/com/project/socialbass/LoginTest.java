/*
 * Logs in through the main screen's form. Empty fields and a wrong password each raise a toast. A
 * correct password containing query-reserved characters succeeds, stores uid and email in the
 * session preferences, switches the drawer to seven member entries and saves the login. Clearing
 * the session then shows the saved login prefilled, and a last login attempt is abandoned by
 * destroying the screen before its reply.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Test
	public void loginStoresSessionSwitchesDrawerAndShowsMemberHome() throws Exception {
		String email = unique("login") + "@example.com";
		// a password with characters that a query string reserves
		String uid = member("Lee_Angler", email, "p&w#1");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		EditText user = (EditText) main.findViewById(R.id.userText);
		EditText pass = (EditText) main.findViewById(R.id.passText);

		// Validation runs email first, then password, so each click fills in exactly one more
		// field.
		click(main, R.id.login_button);
		waitForToast("Please enter Email ID");
		user.setText(email);
		click(main, R.id.login_button);
		waitForToast("Please enter password");

		pass.setText("wrong");
		click(main, R.id.login_button);
		waitForToast("Invalid Login details.");

		pass.setText("p&w#1");
		((CheckBox) main.findViewById(R.id.checkRemember)).setChecked(true);
		click(main, R.id.login_button);
		// txtLabel appears only once member home is showing, and the reply is asynchronous, so it
		// is polled.
		waitFor(() -> main.findViewById(R.id.txtLabel) != null);
		SharedPreferences session = main.getSharedPreferences("socialbass-session", 0);
		assertEquals(uid, session.getString("uid", null));
		assertEquals(email, session.getString("username", null));
		// Seven entries is the member drawer, the same set that NavigateTest walks.
		assertEquals(7, ((ListView) main.findViewById(R.id.list_slidermenu)).getAdapter().getCount());
		assertEquals(email, main.getSharedPreferences("socialbass-loginSaved", 0).getString("username", null));

		// next time the saved login is prefilled
		session.edit().clear().commit();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		Activity again = screen.get();
		assertEquals(email, ((EditText) again.findViewById(R.id.userText)).getText().toString());
		assertEquals("p&w#1", ((EditText) again.findViewById(R.id.passText)).getText().toString());

		// the screen is left before the answer comes
		again.findViewById(R.id.login_button).performClick();
		screen.pause().stop().destroy();
		idleFor(1000);
	}
}
