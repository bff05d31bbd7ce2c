/*
 * Checks the rating and comment round trip against the live server. The member and report helpers
 * create a poster, a report and a second member whose uid is stored as the session. The test opens
 * the report details, then submits ratings and comments through the Comments screen and confirms
 * each result in the server's own answers.
 */
package com.project.socialbass;

import static com.project.socialbass.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
	private static Activity comments(String reportid) {
		return Robolectric.buildActivity(Comments.class,
				new Intent("com.project.socialbass.COMMENTS").putExtra("reportid", reportid)).setup().get();
	}

	@Test
	public void ratingAndCommentReachTheServer() throws Exception {
		String poster = member("Comment_Poster", unique("comp") + "@example.com");
		String id = report(poster, "Pike", "Lake Champlain", "boat", "Burlington", "44.5", "-73.3", "");
		String uid = member("Comment_Writer", unique("comw") + "@example.com");
		session(uid, "writer");
		Activity details = Robolectric.buildActivity(FishDetailsActivity.class,
				new Intent().putExtra("reportid", id).putExtra("uid", uid)).setup().get();
		// Waits until the details screen has loaded the report, so the server knows of it before
		// rating starts.
		waitFor(() -> ((TextView) details.findViewById(R.id.fishnamedetails)).length() > 0);

		Activity rate = comments(id);
		// Submitting with no star chosen must fail before a rating exists.
		click(rate, R.id.submitRate);
		waitForToast(rate.getString(R.string.rate_failed));
		click(rate, R.id.radio3);
		click(rate, R.id.submitRate);
		waitForToast(rate.getString(R.string.rate_success));
		assertTrue(rate.isFinishing());
		// The server's details JSON must now carry the chosen three stars as the total.
		assertTrue(get(APP + "reportdetails.php?reportid=" + id).contains("\"total_value\":\"3\""));
		Activity again = comments(id);
		click(again, R.id.radio5);
		click(again, R.id.submitRate);
		// A second rating by the same member is refused, even with a different value.
		waitForToast(rate.getString(R.string.rate_exist));

		click(again, R.id.submitPostComments);
		waitForToast(rate.getString(R.string.comment_failed));
		((EditText) again.findViewById(R.id.postcomments)).setText("Great catch & nice photo");
		click(again, R.id.submitPostComments);
		waitForToast(rate.getString(R.string.comment_success));
		assertTrue(again.isFinishing());
		// The ampersand comes back from the comments page HTML-escaped as "&amp;", which shows the
		// text was stored as typed.
		assertTrue(get(APP + "getComments.php?reportid=" + id + "&uid=" + uid).contains("Great catch &amp; nice photo"));
	}
}
