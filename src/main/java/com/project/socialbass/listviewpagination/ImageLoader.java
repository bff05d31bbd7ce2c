/*
 * Loads thumbnails for list rows off the UI thread. DisplayImage records which URL each view now
 * wants, serves a cached bitmap at once, or shows the stub and queues a download on a pool of
 * three threads. A finished download is cached and then handed back to the main thread. There it
 * is applied only if the view still wants the same URL. The memory cache keeps every bitmap for
 * the life of the loader.
 */
package com.project.socialbass.listviewpagination;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.project.socialbass.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads list thumbnails off the UI thread and keeps them in a memory cache. An ImageView shows
 * R.drawable.stub until its picture has arrived; a view that was reused for another url meanwhile
 * keeps the newer one.
 */
public class ImageLoader {

	private final Map<String, Bitmap> memoryCache = new ConcurrentHashMap<String, Bitmap>();
	/**
	 * Weak keys let a recycled or discarded view drop out of the map without being removed here.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before anything else so that a download for an older URL, finishing later, sees
		// the mismatch and leaves this view alone.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.stub);
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = download(url);
				// A failed or undecodable download leaves the stub showing and caches nothing, so
				// the next DisplayImage for that URL tries again.
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				// Views may only be changed on the main thread, so the result goes through a
				// handler on the main looper.
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each wait up to 30 seconds; a timeout ends in the catch below and
			// returns null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e("ImageLoader", "Could not load " + url, e);
			return null;
		}
	}
}
