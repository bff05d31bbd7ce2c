/*
 * Fills the whole screen with one report picture, asking the resize script for an image the size
 * of the display in pixels, so a 1080 by 1920 screen sends "&w=1080&h=1920".
 */
package com.project.socialbass;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.loopj.android.image.SmartImageView;

/**
 * Shows one picture of a report (extras "reportid" and "image") as large as the screen allows.
 */
public class FishDetailsBigImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.bigimage_title));
		setContentView(R.layout.activity_bigimage);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		SmartImageView myImage = (SmartImageView) findViewById(R.id.mainImage);
		myImage.setImageUrl(getString(R.string.web_url) + "androidv2/resize-image.php?image=uploads/"
				+ getIntent().getStringExtra("image") + "&w=" + dm.widthPixels + "&h=" + dm.heightPixels);
	}
}
