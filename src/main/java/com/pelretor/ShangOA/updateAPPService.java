/*
 * Started service that downloads an APK from the URL in the DownLoadUrl extra to a fixed file
 * under external storage and offers it for install. onStartCommand sets up a notification and
 * starts a worker thread; the worker downloads while replacing notification 0 with progress, then
 * sends one message to updateHandler, where 0 means failure and 1 success. The handler shows a
 * failure notice or a tap-to-install notice, then stops the service. The notification, file and
 * pending-intent fields are shared by the main thread and the worker.
 */
package com.pelretor.ShangOA;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.pelretor.ShangOA.modules.home.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class updateAPPService extends Service {
	public static final String PARAM_NAME_DOWNLOAD_URL = "DownLoadUrl";

	final private String APK_FILE_NAME = "parkingsys.apk";
	final private String APK_DOWNLOAD_DIR = "app/download/";
	final private String SHOW_TITLE_NAME = "随停";
	final private String NOTIFICATION_TITLE = "开始下载";
	final private String NOTIFICATION_SUCCEED_MSG = "下载完成，点击安装";
	final private String NOTIFICATION_FAIL_MSG = "下载失败";
	final private String NOTIFICATION_DOWNLOAD_MSG = "正在下载:%d%%";
	final private String CHANNEL_ID = "update";

	private String m_strDownLoadUrl = "";
	private File m_updateDir = null;
	private File m_updateFile = null;
	private NotificationManager m_updateNotificationManager = null;
	private Notification m_updateNotification = null;
	private Intent m_updateIntent = null;
	private PendingIntent m_updatePendingIntent = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; it cannot be bound.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent yields no URL to download, so the service stops and asks not to be
		// restarted.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		m_strDownLoadUrl = intent.getStringExtra(PARAM_NAME_DOWNLOAD_URL);

		// When storage is not mounted the directory and file fields stay unset, so the worker
		// fails on them and reports failure.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			m_updateDir = new File(Environment.getExternalStorageDirectory(), APK_DOWNLOAD_DIR);
			m_updateFile = new File(m_updateDir.getPath(), APK_FILE_NAME);
		}

		updateAPPService.this.m_updateNotificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Notification channels are required from API 26; IMPORTANCE_LOW keeps progress updates
		// silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			m_updateNotificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, SHOW_TITLE_NAME, NotificationManager.IMPORTANCE_LOW));
		}
		// This blank notification supplies the icon and ticker that latestEventInfo copies, so it
		// must be filled before the first build.
		updateAPPService.this.m_updateNotification = new Notification();

		updateAPPService.this.m_updateIntent = new Intent(this, SplashActivity.class);
		updateAPPService.this.m_updatePendingIntent = PendingIntent.getActivity(this, 0, m_updateIntent, PendingIntent.FLAG_IMMUTABLE);

		updateAPPService.this.m_updateNotification.icon = android.R.drawable.arrow_down_float;
		updateAPPService.this.m_updateNotification.tickerText = NOTIFICATION_TITLE;

		m_updateNotification = latestEventInfo(this, SHOW_TITLE_NAME, "0%", m_updatePendingIntent);
		// Every update reuses id 0, so each notify replaces the previous notice rather than adding
		// one.
		updateAPPService.this.m_updateNotificationManager.notify(0, m_updateNotification);
		new Thread(new updateRunnable()).start();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * The notification with this title, text and intent (what setLatestEventInfo did before API 23), keeping the
	 * icon, ticker and defaults of the current one, on the update channel from API 26.
	 */
	private Notification latestEventInfo(android.content.Context context, String title, String text, PendingIntent intent) {
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(m_updateNotification.icon)
				.setTicker(m_updateNotification.tickerText).setDefaults(m_updateNotification.defaults)
				.setContentTitle(title).setContentText(text).setContentIntent(intent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId(CHANNEL_ID);
		}
		return builder.build();
	}

	public void stop() {
		stopSelf();
	}

	/**
	 * Created with the no-argument constructor, it runs on the thread that built the service, so
	 * the worker's result is handled there.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				m_updateNotification = latestEventInfo(updateAPPService.this, SHOW_TITLE_NAME, NOTIFICATION_FAIL_MSG, m_updatePendingIntent);
				m_updateNotificationManager.notify(0, m_updateNotification);
				break;

			case 1:
				// The authority is the package name plus ".fileprovider", which must match the
				// app's provider for the URI to resolve.
				Uri uri = FileProvider.getUriForFile(updateAPPService.this, getPackageName() + ".fileprovider", m_updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				// Lets the installer read the content URI without storage permission.
				installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				m_updatePendingIntent = PendingIntent.getActivity(updateAPPService.this, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);

				// Set on the current notification before latestEventInfo copies its defaults, so
				// the success notice plays a sound.
				m_updateNotification.defaults = Notification.DEFAULT_SOUND;
				m_updateNotification = latestEventInfo(updateAPPService.this, SHOW_TITLE_NAME, NOTIFICATION_SUCCEED_MSG, m_updatePendingIntent);
				m_updateNotificationManager.notify(0, m_updateNotification);
				break;
			}

			// Both outcomes end the service, since the worker sends exactly one message.
			updateAPPService.this.stop();
		}
	};

	/**
	 * Streams the body to saveFile, overwriting it, and returns the byte count; a status other
	 * than 200 throws before anything is written, and the finally block closes everything before
	 * an exception reaches the caller.
	 */
	public long downloadUpdateFile(String strDownloadUrl, File saveFile) throws Exception {
		int iDownloadCount = 0;
		int iUpdateTotalSize = 0;
		long lTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream stream = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(strDownloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();

			stream = httpConnection.getInputStream();
			httpConnection.connect();

			// getContentLength returns -1 when the length is unknown, which disables progress
			// updates below.
			iUpdateTotalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() != 200) {
				throw new Exception(String.format("ResponseCode: %d fail",
						httpConnection.getResponseCode()));
			}

			fos = new FileOutputStream(saveFile, false);

			byte[] buffer = new byte[4096];
			int iReadSize = 0;
			while ((iReadSize = stream.read(buffer)) > 0) {
				fos.write(buffer, 0, iReadSize);
				lTotalSize += iReadSize;

				// 每增加 10% 更新一次通知
				if (iUpdateTotalSize > 0 && ((iDownloadCount == 0) || (int) (lTotalSize * 100 / iUpdateTotalSize) - 10 > iDownloadCount)) {
					iDownloadCount += 10;
					m_updateNotification = latestEventInfo(updateAPPService.this, SHOW_TITLE_NAME,
							String.format(NOTIFICATION_DOWNLOAD_MSG,
							(int) (lTotalSize * 100 / iUpdateTotalSize)),
							m_updatePendingIntent);
					m_updateNotificationManager.notify(0, m_updateNotification);
				}
			}

			return lTotalSize;
		
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (stream != null) {
				stream.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

   class updateRunnable implements Runnable {
		/**
		 * Obtained when the runnable is built; what starts at 0, failure, and becomes 1 only when
		 * a non-empty download returns.
		 */
		Message message = updateHandler.obtainMessage();
		public void run() {
			message.what = 0;
			try {
				if (!updateAPPService.this.m_updateDir.exists()) {
					updateAPPService.this.m_updateDir.mkdirs();
				}
				if (!updateAPPService.this.m_updateFile.exists()) {
					updateAPPService.this.m_updateFile.createNewFile();
				}
				long downloadSize = downloadUpdateFile(updateAPPService.this.m_strDownLoadUrl, updateAPPService.this.m_updateFile);
				// A zero-byte body counts as failure, just like any exception caught below.
				if (downloadSize > 0) {
					// 下载成功
					message.what = 1;
				}
			} catch (Exception e) {
			}
			updateAPPService.this.updateHandler.sendMessage(message);
		}
	}
	
	
}
