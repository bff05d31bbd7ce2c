/*
 * Downloads the text at a URL on a background thread and shows it as HTML in the TextView given to
 * the constructor. The URL is the first argument to execute. doInBackground encodes spaces, opens
 * a GET through openHttpConnection and reads the whole body. onPostExecute then renders the result
 * and makes the view visible. Every failure path yields an empty string rather than null, so the
 * view is still shown, just empty.
 */
package com.project.socialbass.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ShowPopup extends AsyncTask<String, Void, String> {

	TextView myText;
	Context context;
	public ShowPopup(TextView myText) {
		Log.v("showpup","2");
		this.myText = myText;
	}

	@Override
	protected void onCancelled() {
	}

	// Method executes in UI thread right after doInBackground
	@Override
	protected void onPostExecute(String result) {
		Log.v("showpup","3");
		// result is never null here, since every path in doInBackground returns at least the empty
		// string.
		myText.setText(Html.fromHtml(result));
		Log.v("showpup result",result);
		myText.setVisibility(View.VISIBLE);
	}

	// Method executes in UI thread before doInBackground
	@Override
	protected void onPreExecute() {

	}

	// Executes in background thread
	@Override
	protected String doInBackground(final String... params) {
		String messageURL = params[0];
		// Only spaces are encoded, e.g. "a b.txt" becomes "a%20b.txt"; other unsafe characters
		// pass through unchanged.
		String newURL = messageURL.replaceAll(" ","%20");
		Log.v("messageURL",messageURL);

		String messageText = "";
		try {
			final int BUFFER_SIZE = 2000;
			InputStream in = openHttpConnection(newURL);
			// no stream when the request failed or the response was not 200
			if (in == null) {
				return messageText;
			}
			// closing the reader closes the connection's stream, read through or not
			try (InputStreamReader isr = new InputStreamReader(in)) {

				int charRead;
				char[] inputBuffer = new char[BUFFER_SIZE];

				// read returns -1 at end of stream, which ends the loop; only the charRead
				// characters actually filled are copied.
				while ((charRead = isr.read(inputBuffer)) > 0) {
					// ---convert the chars to a String---
					String readString = String.copyValueOf(inputBuffer, 0, charRead);
					// Appends chunk by chunk, so the whole body is held in memory before being
					// shown.
					messageText += readString;
					inputBuffer = new char[BUFFER_SIZE];
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return messageText;
		}
		return messageText;
	}

	/**
	 * Returns the response stream only for a 200 reply; otherwise it returns null. That covers
	 * malformed URLs, non-HTTP URLs (the IOException is caught below), I/O errors and other status
	 * codes, which also disconnect.
	 */
	public InputStream openHttpConnection(String urlStr) {
		InputStream in = null;
		int resCode = -1;
		try {
			URL url = new URL(urlStr);
			URLConnection urlConn = url.openConnection();
			if (!(urlConn instanceof HttpURLConnection)) {
				throw new IOException("URL is not an Http URL");
			}
			HttpURLConnection httpConn = (HttpURLConnection) urlConn;
			httpConn.setAllowUserInteraction(false);
			// Redirects are followed automatically, so the 200 check applies to the final
			// response.
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			resCode = httpConn.getResponseCode();
			if (resCode == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			} else {
				httpConn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}
	
	
}
