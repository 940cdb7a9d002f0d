/*
 * Shows one notice in a WebView whose address is the notice page base plus the onlyid extra from
 * the list screen, and saves any file the page offers for download. The download listener turns
 * each download into a path under shangfang/file on external storage and hands url and path to an
 * AsyncTask. The task streams the file on a worker thread and, if nothing failed, opens it in
 * another app through a FileProvider content URI. initViewAfterOnCreate sets up and loads the
 * WebView, and onDestroy destroys it.
 */
package com.employee.sfpm.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.employee.sfpm.R;
import com.employee.sfpm.set.kehu_info;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NoticeDetailNew extends Activity {
	private WebView webView;
	/**
	 * Base address; onCreate appends the notice id to this instance field, so each activity builds
	 * its own full address.
	 */
	private String online_url = "http://oa.company.example:9000/oa/notice/Notice_Detail.html?onlyid=";
	String onlyid = "";
	String UserOnlyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail_new);
		new kehu_info(this);

		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		TextView bartitle = (TextView) titleBar.findViewById(R.id.bartitle);
		ImageView barback = (ImageView) titleBar.findViewById(R.id.barback);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The key matches the extra that NoticeListActivity puts on its intent.
			onlyid = extras.getString("onlyid");// 获取传入的value
		}
		// 链接附加
		online_url += onlyid;

		bartitle.setText("公告明细");
		bartitle.setTextColor(Color.BLACK);
		barback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initViewAfterOnCreate();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initViewAfterOnCreate() {
		webView = (WebView) findViewById(R.id.webView1);
		webView.requestFocus();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(true);// 将图片调整到适合webview大小
		setting.setLoadWithOverviewMode(true);// 缩放到适合屏幕尺寸
		setting.setDomStorageEnabled(true);
		setting.setDefaultTextEncodingName("utf-8");
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setAllowFileAccessFromFileURLs(true);
		webView.setWebViewClient(new WebViewClient() {
			// Loads every followed link inside this WebView rather than an outside browser;
			// returning true marks the URL as handled here.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Download links go to MyDownloadStart, which saves them locally instead of displaying
		// them.
		webView.setDownloadListener(new MyDownloadStart());
		webView.loadUrl(online_url);
	}

	public void webViewDestory() {
		// Steps back one page if possible, then destroys the view. It is called from onDestroy
		// after super.onDestroy().
		if (webView.canGoBack()) {
			webView.goBack();
		}
		webView.destroy();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webViewDestory();
	}

	class MyDownloadStart implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long length) {
			// guessFileName picks a name from Content-Disposition, the URL or the MIME type. For
			// example, a link ending in report.pdf is saved as <external
			// storage>/shangfang/file/report.pdf.
			String path = sPath + File.separator
					+ URLUtil.guessFileName(url, contentDisposition, mimetype);
			new DownloadTask().execute(new String[] { url, path });
		}
	}

	private class DownloadTask extends AsyncTask<String, Void, Void> {
		private String destPath;
		private String url;
		/**
		 * Set by either catch block. onPostExecute checks it so a partial or missing file is not
		 * opened.
		 */
		private boolean failed = false;

		@Override
		protected void onPreExecute() {
			Toast.makeText(NoticeDetailNew.this.getApplicationContext(), "开始下载", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			this.url = params[0];
			destPath = params[1];
			HttpURLConnection urlConnection = null;
			OutputStream outputStream = null;
			try {
				URL url = new URL(params[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				// Creates the folder chain first, because FileOutputStream does not create missing
				// directories.
				new File(destPath).getParentFile().mkdirs();
				// 15 s limits apply to connecting and to each read. A timeout surfaces as an
				// IOException and marks the task failed.
				urlConnection.setConnectTimeout(15000);
				urlConnection.setReadTimeout(15000);
				InputStream input = urlConnection.getInputStream();
				outputStream = new FileOutputStream(params[1]);
				// Bytes are copied in 10 KB chunks until read() returns -1 at end of stream.
				byte[] buffer = new byte[1024 * 10];
				int len;
				while ((len = input.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				input.close();
			} catch (IOException e) {
				failed = true;
				showToast(e.toString());
			} finally {
				// Runs on success and failure alike. An error while closing the file also marks
				// the task failed.
				if (urlConnection != null)
					urlConnection.disconnect();
				if (outputStream != null)
					try {
						outputStream.close();
					} catch (IOException e) {
						failed = true;
						showToast(e.toString());
					}
			}
			return null;
		}

		// 后台线程中的提示需交给UI线程显示
		private void showToast(final String text) {
			NoticeDetailNew.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The literal duration 0 is the value of Toast.LENGTH_SHORT.
					Toast.makeText(NoticeDetailNew.this.getApplicationContext(),
							text, 0).show();
				}
			});
		}

		@Override
		protected void onPostExecute(Void result) {
			// The error was already shown from doInBackground, so a failed download ends here
			// without opening anything.
			if (failed) {
				return;
			}
			Toast.makeText(NoticeDetailNew.this.getApplicationContext(), "下载完成", Toast.LENGTH_SHORT)
					.show();
			// The type comes from the download URL's extension, not the saved file name. It is
			// null when the extension has no registered type.
			String mimeType = getMIMEType(url);
			Intent handlerIntent = new Intent(Intent.ACTION_VIEW);
			handlerIntent.addCategory(Intent.CATEGORY_DEFAULT);
			handlerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Lets the app that receives the intent read the content URI.
			handlerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The authority is the package name plus ".fileprovider". The provider declared under
			// that authority must include the shangfang/file folder, or FileProvider throws
			// instead of returning a URI.
			Uri contentUri = FileProvider.getUriForFile(
					NoticeDetailNew.this,
					getPackageName() + ".fileprovider",
					new File(destPath));
			handlerIntent.setDataAndType(contentUri, mimeType);
			startActivity(handlerIntent);
		}
	}

	private String getMIMEType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension);
		}
		return type;
	}

	public static final String FILE_PATH = "shangfang" + "/" + "file";
	/**
	 * An instance field set when the activity object is constructed, so the storage path is fixed
	 * before onCreate runs.
	 */
	final String sPath = Environment.getExternalStorageDirectory().getPath()
			+ "/" + FILE_PATH;
}
