/*
 * Holds program-wide configuration as public mutable fields on one shared instance: database and
 * table names, log defaults, and image-cache settings such as content URI, storage folder,
 * file-name pattern and compression. Callers read it via value() and may replace it via
 * value(FeatureSettings).
 */
package cyrarex.android;

import android.graphics.Bitmap;
import android.net.Uri;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import cyrarex.android.utilities.ExceptionUtil;

public final class FeatureSettings
{
	private static FeatureSettings _value = new FeatureSettings();
	public static FeatureSettings value() {
		return _value;
	}
	/**
	 * Passes the argument to ExceptionUtil.assertArgumentNotNull before swapping; later value()
	 * calls return the replacement.
	 */
	public static void value(FeatureSettings value) {
		ExceptionUtil.assertArgumentNotNull(value, "value");
		_value = value;
	}

	public String Database_Name = "database";
	public String TableName_Version = "tables";
	public String Log_DefaultCaterogy = "cyrarex";
	public int Log_LevelLimit = 100;
	public Uri ImageCache_ProviderContentUri = new Uri.Builder().scheme("content").authority("cyrarex.imagecache").build();
	public int ImageCache_MaxEdge = 960;
	public String ImageCache_Tablename = "images";
	public String ImageCache_MimeType = "image/png";
	public String ImageCache_PhysicalStorage = "cyrarex/images";
	/**
	 * Quoted parts are literal, so a time of 09:05:07 yields img_<date>_09-05-07.png.
	 */
	public DateFormat ImageCache_PhysicalFileFormat = new SimpleDateFormat("'img_'yyyy-MM-dd'_'HH-mm-ss'.png'");
	public Bitmap.CompressFormat ImageCache_CompressType = Bitmap.CompressFormat.PNG;
	public int ImageCache_CompressQuality = 75;
}
