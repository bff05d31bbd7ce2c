/*
 * With no session the guest drawer is shown; rows 4 and 5 open help and regulations. Each screen's
 * WebView must have loaded its own server content URL. The test also expects the two pages to
 * differ and the help page to contain markup.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpRegulationsTest {
	@Test
	public void helpAndRegulationsLoadTheirServerPages() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		clickDrawer(main, 4);
		String help = shadowOf((WebView) main.findViewById(R.id.webhelp)).getLastLoadedUrl();
		assertEquals(APP + "getContent.php?alias=app-help", help);
		// Any "<" in the body shows the server returned markup rather than an empty answer.
		assertTrue(get(help).contains("<"));
		clickDrawer(main, 5);
		String regu = shadowOf((WebView) main.findViewById(R.id.webregu)).getLastLoadedUrl();
		assertEquals(APP + "getContent.php?alias=app-regu", regu);
		assertNotEquals(get(help), get(regu));
	}
}
