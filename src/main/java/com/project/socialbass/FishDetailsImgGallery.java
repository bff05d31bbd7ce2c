/*
 * Builds a gallery of up to four pictures from the extras "image" through "image3". Each shown
 * picture is requested at the full screen width and a fixed height of 250 dp, and an extra that is
 * missing or empty hides its slot. A tap passes that picture's file name and the report id to the
 * big-image screen.
 */
package com.project.socialbass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.loopj.android.image.SmartImageView;

/**
 * The gallery of a report's pictures (extras "image" to "image3"); a tap on one opens it big.
 */
public class FishDetailsImgGallery extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fishdetails_img_gallery);

		final Intent myIntentR = getIntent();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts 250 dp to pixels and rounds to the nearest one: at density 2.0 this gives 250 ×
		// 2 + 0.5 = 500.5, which truncates to 500.
		int screenheight = (int) (250f * dm.density + 0.5f);
		String[] keys = { "image", "image1", "image2", "image3" };
		// Paired with keys by index, so extra "image2" always fills imgdetails2; both arrays must
		// keep the same order and length.
		int[] views = { R.id.imgdetails, R.id.imgdetails1, R.id.imgdetails2, R.id.imgdetails3 };
		for (int i = 0; i < keys.length; i++) {
			// Declared final inside the loop so each click listener captures its own file name
			// rather than the last one.
			final String image = myIntentR.getStringExtra(keys[i]);
			SmartImageView myImage = (SmartImageView) findViewById(views[i]);
			if (image == null || image.equals("")) {
				myImage.setVisibility(View.GONE);
				continue;
			}
			myImage.setImageUrl(getString(R.string.web_url) + "androidv2/resize-image.php?image=uploads/"
					+ image + "&w=" + dm.widthPixels + "&h=" + screenheight);
			myImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent imageIntent = new Intent("com.project.socialbass.BIGIMAGE");
					imageIntent.putExtra("reportid", myIntentR.getStringExtra("reportid"));
					imageIntent.putExtra("image", image);
					startActivity(imageIntent);
				}
			});
		}
	}
}
