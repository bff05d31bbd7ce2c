package com.project.socialbass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/** Helpers for the tests: waiting on the app's asynchronous work and setting up the stand-in server's data. */
final class TestSupport {
	static final String APP = "http://www.fishing-app.example/androidv2/";

	/** Runs the main looper until the condition holds, for at most 15 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Boolean ok;
			try {
				ok = condition.call();
			} catch (RuntimeException e) {
				ok = false;
			}
			if (Boolean.TRUE.equals(ok)) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	/** Runs the main looper for a while, as the app goes on after a screen is left. */
	static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A GET to the stand-in server, as the test's own setup. */
	static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	/** Registers a member on the server and returns its uid. */
	static String member(String name, String email) throws Exception {
		return member(name, email, "pw");
	}

	static String member(String name, String email, String password) throws Exception {
		String pw = Uri.encode(password);
		get(APP + "register.php?email=" + email + "&password=" + pw + "&state=TX&country=US&name=" + name);
		return get(APP + "login.php?username=" + email + "&password=" + pw);
	}

	/** Stores a logged-in session for the member, as LoginFragment does. */
	static void session(String uid, String username) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("socialbass-session", 0).edit().putString("uid", uid)
				.putString("username", username).commit();
	}

	static String report(String uid, String fish, String river, String surf, String address, String lat, String lng,
			String image) throws Exception {
		return get(APP + "addreport.php?uid=" + uid + "&fishname=" + fish + "&rivername=" + river + "&surf=" + surf
				+ "&baitused=worm&cdate=2026-11-02&comments=nice&address=" + address + "&latitude=" + lat
				+ "&longitude=" + lng + "&image=" + image);
	}

	static void clickDrawer(Activity main, int position) {
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		shadowOf(drawer).populateItems();
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays out and draws the activity's screen once (320x470), as a device does. */
	static Bitmap draw(Activity a) {
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		a.getWindow().getDecorView().draw(new Canvas(screen));
		return screen;
	}

	private TestSupport() {
	}
}
