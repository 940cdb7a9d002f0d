/*
 * Wraps one lazily created OkHttpClient, a Gson and a main-thread Handler behind static methods.
 * Every request ends in an enqueued call whose outcome goes through deliver or deliverError, and
 * both post to the main looper, so callbacks run on the UI thread. checked turns replies that are
 * not 2xx into IOExceptions. DownloadDelegate streams a body into a file, and UploadDelegate sends
 * a multipart form, both through the same client and delivery.
 */
package com.pelretor.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Asynchronous HTTP over OkHttp 2. Replies are handed to a {@link ResultCallback} on the main
 * thread: as the raw body when the callback's type is String, else parsed with Gson into that type.
 */
public class OkHttpClientManager {
	private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
	/**
	 * Created on first use by getInstance, which is synchronized so that two threads cannot build
	 * two instances.
	 */
	private static OkHttpClientManager sInstance;

	private final OkHttpClient mClient = new OkHttpClient();
	private final Gson mGson = new Gson();
	private final Handler mDelivery = new Handler(Looper.getMainLooper());
	private final DownloadDelegate mDownloadDelegate = new DownloadDelegate();
	private final UploadDelegate mUploadDelegate = new UploadDelegate();

	private static synchronized OkHttpClientManager getInstance() {
		if (sInstance == null) {
			sInstance = new OkHttpClientManager();
		}
		return sInstance;
	}

	public static void getAsyn(String url, ResultCallback<?> callback) {
		getInstance().enqueue(new Request.Builder().url(url).build(), callback);
	}

	public static void postAsyn(String url, String body, ResultCallback<?> callback) {
		getInstance().enqueue(new Request.Builder().url(url).post(RequestBody.create(TEXT, body)).build(), callback);
	}

	/**
	 * Each map entry becomes one URL-encoded form field, in the map's iteration order.
	 */
	public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			form.add(e.getKey(), e.getValue());
		}
		getInstance().enqueue(new Request.Builder().url(url).post(form.build()).build(), callback);
	}

	public static DownloadDelegate getDownloadDelegate() {
		return getInstance().mDownloadDelegate;
	}

	public static UploadDelegate getUploadDelegate() {
		return getInstance().mUploadDelegate;
	}

	private void enqueue(final Request request, final ResultCallback<?> callback) {
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				deliverError(req, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					// The whole body is read into a string before parsing. An HTTP error or a
					// parse failure is caught below and reaches onError instead of onResponse.
					String body = checked(response).body().string();
					// For example, ResultCallback<String> gets the raw text, while
					// ResultCallback<ProcessInfo> gets a ProcessInfo parsed by Gson.
					deliver(callback.mType == String.class ? body : mGson.fromJson(body, callback.mType), callback);
				} catch (Exception e) {
					deliverError(request, e, callback);
				}
			}
		});
	}

	private static Response checked(Response response) throws IOException {
		if (!response.isSuccessful()) {
			// The body is closed before throwing so the connection is released, and callers never
			// receive a failed reply's body.
			response.body().close();
			throw new IOException("HTTP " + response.code() + " " + response.message());
		}
		return response;
	}

	/**
	 * Generics are erased at runtime, so the callback is cast to take Object. The result matches
	 * because enqueue parsed it with that callback's mType.
	 */
	@SuppressWarnings("unchecked")
	private void deliver(final Object result, final ResultCallback<?> callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				((ResultCallback<Object>) callback).onResponse(result);
			}
		});
	}

	private void deliverError(final Request request, final Exception e, final ResultCallback<?> callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	/** Saves a download to a file; the callback is given the file's absolute path. */
	public class DownloadDelegate {
		public void downloadAsyn(String url, final String destFileDir, final String fileName,
				final ResultCallback<String> callback, Object tag) {
			final Request request = new Request.Builder().url(url).tag(tag).build();
			mClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Request req, IOException e) {
					deliverError(req, e, callback);
				}

				@Override
				public void onResponse(Response response) {
					File file = new File(destFileDir, fileName);
					try {
						InputStream in = checked(response).body().byteStream();
						OutputStream out = null;
						try {
							out = new FileOutputStream(file);
							byte[] buf = new byte[8192];
							// Copies in 8 KB chunks until read returns -1 at the end of the
							// stream.
							for (int n; (n = in.read(buf)) != -1;) {
								out.write(buf, 0, n);
							}
						} finally {
							// The nested finally blocks close the input even when closing the
							// output throws.
							try {
								if (out != null) {
									out.close();
								}
							} finally {
								in.close();
							}
						}
						deliver(file.getAbsolutePath(), callback);
					} catch (Exception e) {
						deliverError(request, e, callback);
					}
				}
			});
		}
	}

	/** Posts one file as a multipart form field named fileKey. */
	public class UploadDelegate {
		public void postAsyn(String url, String fileKey, File file, ResultCallback<?> callback, Object tag)
				throws IOException {
			// Checked before the call so that a missing path, or a directory, throws here to the
			// caller and not later on the network thread.
			if (!file.isFile()) {
				throw new FileNotFoundException(file.getPath());
			}
			RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
					.addFormDataPart(fileKey, file.getName(),
							RequestBody.create(MediaType.parse("application/octet-stream"), file))
					.build();
			enqueue(new Request.Builder().url(url).post(body).tag(tag).build(), callback);
		}
	}

	/** The reply type is the type argument the subclass gives, e.g. HttpResult&lt;List&lt;X&gt;&gt;. */
	public static abstract class ResultCallback<T> {
		final Type mType;

		public ResultCallback() {
			// Only the anonymous subclass's direct superclass is read. For example, new
			// ResultCallback<HttpResult<List<X>>>() {} yields the full generic type that Gson
			// needs to build the nested list, while a raw subclass gets Object.class.
			Type superclass = getClass().getGenericSuperclass();
			mType = superclass instanceof ParameterizedType
					? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
