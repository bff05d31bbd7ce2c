/*
 * Displays the regulations page, loaded from getContent.php with the alias app-regu on the web app
 * server, in a WebView with JavaScript enabled. The page is fetched again every time the view is
 * created.
 */
package com.project.socialbass;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class RegulationsFragment extends Fragment {

	String content;

	int key = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_regulations, container,
				false);
		super.onCreate(savedInstanceState);

		content = getString(R.string.web_app_url)
				+ "getContent.php?alias=app-regu";
		WebView webView = (WebView) v.findViewById(R.id.webregu);
		// Enabling JavaScript is what the class-level SuppressLint annotation silences the lint
		// warning for.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(content);

		return v;

	}

}
