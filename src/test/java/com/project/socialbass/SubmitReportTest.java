package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubmitReportTest {
	private static Activity form(Intent intent) {
		return Robolectric.buildActivity(AddReportSubmit.class, intent).setup().visible().get();
	}

	@Test
	public void submitSendsTheReportThenThankYouClosesBothScreens() throws Exception {
		String uid = member("Submit_Poster", unique("sub") + "@example.com");
		session(uid, "poster");
		AddReportMapLocation map = Robolectric.buildActivity(AddReportMapLocation.class).setup().visible().get();
		((EditText) map.findViewById(R.id.search)).setText("Clear Lake");
		click(map, R.id.btnLocateMap);
		waitFor(() -> ((EditText) map.findViewById(R.id.showLat)).getText().toString().equals("39.07"));
		click(map, R.id.confirmLocation);
		Intent toSubmit = shadowOf(map).getNextStartedActivity();

		Activity a = form(toSubmit);
		click(a, R.id.submitFishDetails);
		waitForToast(a.getString(R.string.addreport_required));
		((EditText) a.findViewById(R.id.txtFishType)).setText("Striped Bass");
		((EditText) a.findViewById(R.id.txtRiver)).setText("Clear Lake");
		((EditText) a.findViewById(R.id.txtTackle)).setText("swimbait");
		((EditText) a.findViewById(R.id.txtCDate)).setText("2026-12-01");
		click(a, R.id.radioBoat);
		click(a, R.id.submitFishDetails);
		waitForToast(a.getString(R.string.addreport_success));
		Intent thanks = shadowOf(a).getNextStartedActivity();
		assertEquals(thankyou.class.getName(), thanks.getComponent().getClassName());
		JSONObject mine = new JSONObject(get(APP + "myreports.php?uid=" + uid + "&start=0&limit=10"))
				.getJSONArray("records").getJSONObject(0);
		assertEquals("Striped Bass", mine.getString("fishname"));
		assertEquals(39.07, mine.getDouble("latitude"), 1e-6);
		assertEquals(-122.8, mine.getDouble("longitude"), 1e-6);
		String id = mine.getString("id");
		String detail = get(APP + "reportdetails.php?reportid=" + id);
		assertTrue(detail.contains("\"surf_boat\":\"boat\"") && detail.contains("\"address\":\"Clear Lake, California, USA\""));
		assertTrue(get(APP + "browsefishing.php?uid=&start=0&limit=1").contains("\"id\":\"" + id + "\""));

		Activity thankYou = Robolectric.buildActivity(thankyou.class, thanks).setup().get();
		Thread.sleep(5500);
		assertTrue(thankYou.isFinishing() && a.isFinishing() && map.isFinishing());

		// editing sends the reportid and replaces that report
		Activity edit = form(new Intent(toSubmit).putExtra("reportid", id).putExtra("fishtype", "Striper")
				.putExtra("rivername", "Clear Lake"));
		click(edit, R.id.submitFishDetails);
		waitForToast(a.getString(R.string.addreport_success));
		assertTrue(get(APP + "reportdetails.php?reportid=" + id).contains("\"fishname\":\"Striper\""));
		assertEquals("1", get(APP + "myreports.php?uid=" + uid + "&totcount=1"));
	}
}
