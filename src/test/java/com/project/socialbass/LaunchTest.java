/*
 * Checks the splash screen's two outcomes. With a network it starts the HOME intent, finishes
 * itself, and leads to MainActivity with the six-row guest drawer and the login button. Without a
 * network it shows a toast, starts nothing and stays open.
 */
package com.project.socialbass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.project.socialbass.slidingmenu.model.NavDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private static Intent afterSplash(SplashActivity splash) throws Exception {
		// Waits 2.5 seconds of real time and then runs the main looper's pending tasks, so a
		// delayed start from the splash has had time to fire before the started intent is read.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashStartsHomeAfterTwoSecondsWithTheGuestDrawer() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = afterSplash(splash);
		assertEquals("com.project.socialbass.HOME", next.getAction());
		assertTrue(splash.isFinishing());
		// MainActivity is built from the splash's own intent, so the home screen sees exactly what
		// the splash sent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		// Six rows is the guest list, since no uid is stored in this test.
		assertEquals(6, drawer.getAdapter().getCount());
		assertNotNull(main.findViewById(R.id.login_button));
		System.out.println("Splash -> " + main.getClass().getSimpleName() + ": " + main.getTitle());
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			System.out.println("  drawer: " + ((NavDrawerItem) drawer.getAdapter().getItem(i)).getTitle());
		}
	}

	@Test
	public void offlineStartShowsTheToastAndStaysOnTheSplash() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the splash sees as being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
		// Even after the wait no activity has been started, so the offline splash never moves on.
		assertNull(afterSplash(splash));
		assertFalse(splash.isFinishing());
	}
}
