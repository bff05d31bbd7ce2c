/*
 * Drives the register form from the guest main screen. Each click fixes one missing or invalid
 * field until registration succeeds and the login form returns. The stored password is verified by
 * a direct login call. Registering the same email again keeps the form open with the
 * already-exists message, and a last submission is abandoned by destroying the screen before its
 * reply.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Test
	public void registerChecksFieldsThenRegistersOnceAndShowsLogin() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup().visible();
		Activity main = screen.get();
		click(main, R.id.regsiter_button);
		EditText name = (EditText) main.findViewById(R.id.txtFullName);
		EditText email = (EditText) main.findViewById(R.id.txtEmail);
		EditText pass = (EditText) main.findViewById(R.id.txtPassword);

		// The checks run in a fixed order: full name, email present, email format, then password.
		click(main, R.id.submitMemDetails);
		waitForToast("Please enter Full Name");
		name.setText("Sam Rivers");
		click(main, R.id.submitMemDetails);
		waitForToast("Please enter Email");
		// An address ending in a bare host such as x@example is rejected as invalid.
		email.setText("sam.rivers@example");
		click(main, R.id.submitMemDetails);
		waitForToast("Please enter valid Email");
		String address = unique("sam") + "@example.com";
		email.setText(address);
		click(main, R.id.submitMemDetails);
		waitForToast("Please enter Password");

		// The "&" must be encoded on the way out; the direct login below sends it as %26, and a
		// reply other than "0" shows it was stored as typed.
		pass.setText("se&cret");
		click(main, R.id.submitMemDetails);
		waitFor(() -> main.findViewById(R.id.login_button) != null);
		assertNotEquals("0", get(APP + "login.php?username=" + address + "&password=se%26cret"));

		click(main, R.id.regsiter_button);
		((EditText) main.findViewById(R.id.txtFullName)).setText("Sam Rivers");
		((EditText) main.findViewById(R.id.txtEmail)).setText(address);
		((EditText) main.findViewById(R.id.txtPassword)).setText("other");
		click(main, R.id.submitMemDetails);
		// A duplicate email is refused and the form stays, so submitMemDetails is still present.
		waitForToast(main.getString(R.string.register_user_alreadyexist));
		assertNotNull(main.findViewById(R.id.submitMemDetails));

		// the screen is left before the answer comes
		((EditText) main.findViewById(R.id.txtEmail)).setText(unique("left") + "@example.com");
		main.findViewById(R.id.submitMemDetails).performClick();
		screen.pause().stop().destroy();
		idleFor(1000);
	}
}
