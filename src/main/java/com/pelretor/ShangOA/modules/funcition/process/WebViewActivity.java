/*
 * Shows a web page whose title and URL launchMe passes in, and saves files the page offers for
 * download. initView configures the WebView, loads the URL and keeps http and https links inside
 * the same view. A download request goes to MyDownloadStart, which picks a file name under sPath
 * and starts DownloadTask. That task copies the response to the file on a background thread and,
 * if nothing failed, asks another app to open it through a FileProvider URI.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cyrarex.android.utilities.ExceptionUtil;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("deprecation")
public class WebViewActivity extends BaseActivity
{

    /**
     * Intent extra keys written by launchMe and read by createPatternLayoutInfo and initView.
     */
    private static final String INTENT_TITLE = "title";

    private static final String INTENT_URL   = "url";

    private WebView             m_webView;

    /**
     * Download folder on external storage. FILE_PATH is a compile-time constant, so it is already
     * set when this instance field is built, even though it is declared below.
     */
    final String                sPath        = Environment.getExternalStorageDirectory().getPath() + "/"
                                                + FILE_PATH;

    public static final String  FILE_PATH    = "shangfang/file";

    /**
     * title and url go into the intent as extras; a null requestCode falls back to 33400.
     */
    public static void launchMe(final Activity fromActivity,
                                final Integer requestCode,
                                String title,
                                String url)
    {
        ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

        Intent intent = new Intent(fromActivity, WebViewActivity.class);

        intent.putExtra(INTENT_TITLE, title);
        intent.putExtra(INTENT_URL, url);

        fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode);
    }

    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo()
    {
        return new AppPatternLayoutInfo() {
            @Override
            public View createTitle(FrameLayout layout)
            {
                // Builds the header from the title extra and shows it in white.
                String title = WebViewActivity.this.getIntent().getStringExtra(INTENT_TITLE);
                TextView textView = (TextView) View.inflate(WebViewActivity.this.getActivity(),
                                                            R.layout.part_pattern_header_title,
                                                            null);

                textView.setTextColor(WebViewActivity.this.getResources().getColor(R.color.white));
                textView.setText(title);
                return textView;
            }
        };
    }

    @Override
    public Integer getLayoutResId()
    {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView()
    {
        m_webView = (WebView) findViewById(R.id.web_view);

        // JavaScript and DOM storage are enabled. File access is allowed, but pages loaded from
        // file URLs may not read other files or cross-origin content.
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        m_webView.getSettings().setDomStorageEnabled(true);
        m_webView.getSettings().setAllowFileAccess(true);
        m_webView.getSettings().setAllowFileAccessFromFileURLs(false);
        m_webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Wide viewport with overview mode first scales the page to the screen width, and the zoom
        // controls let the user enlarge it.
        m_webView.getSettings().setUseWideViewPort(true);
        m_webView.getSettings().setLoadWithOverviewMode(true);
        // 加载view缩放控制
        m_webView.getSettings().setSupportZoom(true);
        m_webView.getSettings().setBuiltInZoomControls(true);

        Log.d("tagg", getIntent().getStringExtra(INTENT_URL));
        // Loads the URL from the intent. The WebViewClient set next applies to links followed
        // after this.
        m_webView.loadUrl(getIntent().getStringExtra(INTENT_URL));

        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                // 打开超链接
                if (URLUtil.isNetworkUrl(url))
                {
                    view.loadUrl(url);
                }

                return true;
            }
        });

        // Routes every download the page starts to MyDownloadStart.
        m_webView.setDownloadListener(new MyDownloadStart());
    }

    class MyDownloadStart implements DownloadListener
    {
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength)
        {
            // Derives the name from the URL, the Content-Disposition header and the MIME type. A
            // file with the same name in the folder is overwritten.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            String destPath = sPath + File.separator + fileName;
            // Parameters are positional: DownloadTask reads the URL from index 0 and the target
            // path from index 1.
            new DownloadTask().execute(url, destPath);
        }
    }

    /**
     * Copies one URL to one file off the UI thread. The url, destPath and failed fields carry what
     * doInBackground learned over to onPostExecute.
     */
    private class DownloadTask extends AsyncTask<String, Void, Void>
    {
        private String url;
        private String destPath;
        private boolean failed;

        @Override
        protected void onPreExecute()
        {
            Toast.makeText(getApplicationContext(), "开始下载", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            url = params[0];

            destPath = params[1];

            HttpURLConnection urlConnection = null;
            OutputStream out = null;
            try
            {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Connect and read timeouts are 15 000 ms each. A stall past either raises an
                // IOException and marks the task failed.
                urlConnection.setConnectTimeout(1000 * 15);
                urlConnection.setReadTimeout(1000 * 15);

                InputStream in = urlConnection.getInputStream();

                // Creates the download folder if needed before the file is opened.
                new File(params[1]).getParentFile().mkdirs();
                out = new FileOutputStream(params[1]);

                // Copies in 10 KiB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024 * 10];

                int len;

                while ((len = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, len);
                }

                in.close();
            }

            catch (IOException e)
            {
                // Any I/O error, including a malformed URL, shows the error text and flags the
                // task, so onPostExecute skips opening the file.
                failed = true;
                showToast(e.toString());
            }
            finally
            {
                if (urlConnection != null)
                {
                    urlConnection.disconnect();
                }
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                        failed = true;
                        showToast(e.toString());
                    }
                }
            }
            return null;
        }

        // Toasts can only be shown from the UI thread
        private void showToast(final String text)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // After a failed download, the toast from showToast is the only feedback.
            if (failed)
            {
                return;
            }
            Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_SHORT).show();

            // The MIME type comes from the URL's extension, not from the saved file name, and is
            // null when the extension is unknown.
            String mimeType = getMIMEType(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets the viewer start in its own task, and the read grant lets it open the
            // content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority packageName + ".fileprovider" must match a FileProvider declared for
            // this app whose paths cover sPath; otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(WebViewActivity.this, getPackageName()
                                                                       + ".fileprovider", new File(destPath));
            intent.setDataAndType(uri, mimeType);
            startActivity(intent);
        }
    }

    /**
     * Returns the MIME type for the extension at the end of url, or null when there is no
     * extension or it is not known.
     */
    private String getMIMEType(String url)
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
        {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
