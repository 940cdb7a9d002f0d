package com.employee.sfpm.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads pictures by address into ImageViews. addTask queues a picture for a view, doTask fetches
 * the queued ones on a worker thread and shows each in its view when the view's tag still holds
 * that address (a recycled list row may have moved on). Fetched pictures are kept for getBitmap.
 */
public class LoadImage {
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final List<Object[]> tasks = new ArrayList<Object[]>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void addTask(String url, ImageView view) {
		synchronized (cache) {
			Bitmap bitmap = cache.get(url);
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				return;
			}
		}
		synchronized (tasks) {
			tasks.add(new Object[] { url, view });
		}
	}

	public void doTask() {
		final List<Object[]> batch;
		synchronized (tasks) {
			if (tasks.isEmpty()) {
				return;
			}
			batch = new ArrayList<Object[]>(tasks);
			tasks.clear();
		}
		new Thread() {
			@Override
			public void run() {
				for (Object[] task : batch) {
					final String url = (String) task[0];
					final ImageView view = (ImageView) task[1];
					final Bitmap bitmap = fetch(url);
					if (bitmap == null) {
						continue;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							Object tag = view.getTag();
							if (tag == null || url.equals(tag)) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		}.start();
	}

	/** The picture at this address: the one already fetched, else fetched now on a worker thread. */
	public Bitmap getBitmap(final String url) {
		synchronized (cache) {
			Bitmap bitmap = cache.get(url);
			if (bitmap != null) {
				return bitmap;
			}
		}
		final Bitmap[] result = new Bitmap[1];
		Thread worker = new Thread() {
			@Override
			public void run() {
				result[0] = fetch(url);
			}
		};
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result[0];
	}

	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(url, bitmap);
					}
				}
				return bitmap;
			} finally {
				in.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
