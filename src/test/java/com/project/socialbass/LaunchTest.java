package com.project.socialbass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashStartsHomeAfterTwoSeconds() throws Exception {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = c.get();
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals("com.project.socialbass.HOME", next.getAction());
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		assertEquals(6, drawer.getAdapter().getCount());
	}
}
