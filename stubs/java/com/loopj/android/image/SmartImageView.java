// Stand-in for the loopj SmartImageView library (not the real one): an ImageView whose
// setImageUrl() downloads and decodes the picture on a small shared background pool, then shows it
// on the UI thread if that URL is still the latest one asked for. A failed load changes nothing.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {
	private static final String TAG = "SmartImageView";
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(4, runnable -> {
		Thread thread = new Thread(runnable, TAG);
		thread.setDaemon(true);
		return thread;
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Only read and written on the UI thread. */
	private String latestUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(final String url) {
		latestUrl = url;
		if (url == null) {
			return;
		}
		LOADER.execute(() -> {
			final Bitmap bitmap = load(url);
			if (bitmap != null) {
				MAIN.post(() -> {
					if (url.equals(latestUrl)) {
						setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		URLConnection connection = null;
		try {
			connection = new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			if (connection instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) connection).getResponseCode();
				if (code < 200 || code >= 300) {
					Log.w(TAG, "HTTP " + code + " for " + url);
					return null;
				}
			}
			try (InputStream in = connection.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "Could not load " + url, e);
			return null;
		} finally {
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}
}
