/*
 * Adds nothing to WebView beyond its three constructors, so it can be named in layouts as its own
 * view type.
 */
package com.project.socialbass;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that shows a report's comments inside the details screen.
 */
public class ObserveWebview extends WebView {

	public ObserveWebview(Context context) {
		super(context);
	}

	/**
	 * This is the constructor that layout inflation calls, with the attributes read from the XML.
	 */
	public ObserveWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObserveWebview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
