/*
 * Builds ACTION_VIEW intents for a local file, with one public method per document type, each
 * passing a fixed MIME type to getViewIntent.
 */
package com.pelretor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Intents that open a local file in a viewer app, through the app's FileProvider
 * (authority &lt;package&gt;.fileprovider).
 */
public class IntentUtil {

	public static Intent getPdfFileIntent(Context context, String path) {
		return getViewIntent(context, path, "application/pdf");
	}

	public static Intent getWordFileIntent(Context context, String path) {
		return getViewIntent(context, path, "application/msword");
	}

	public static Intent getExcelFileIntent(Context context, String path) {
		return getViewIntent(context, path, "application/vnd.ms-excel");
	}

	public static Intent getImageFileIntent(Context context, String path) {
		return getViewIntent(context, path, "image/*");
	}

	public static Intent getPptFileIntent(Context context, String path) {
		return getViewIntent(context, path, "application/vnd.ms-powerpoint");
	}

	private static Intent getViewIntent(Context context, String path, String type) {
		// getUriForFile throws IllegalArgumentException when the path lies outside the roots the
		// provider is configured with.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the intent be started from a context that is not an activity. The read
		// grant lets the viewer open the content URI without having file access of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, type);
		return intent;
	}
}
