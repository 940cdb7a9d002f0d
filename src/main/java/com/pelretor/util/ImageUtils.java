/*
 * Rewrites a JPEG file in place so that it stands upright according to its EXIF orientation tag.
 */
package com.pelretor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/** Turns a JPEG upright in place according to its EXIF orientation. */
	public static void ChkPictureDegree(String path) {
		try {
			int degree;
			// Only the three plain rotations are handled. A normal, missing or mirrored
			// orientation returns without touching the file.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			// A file that cannot be decoded is left unchanged.
			if (bitmap == null) {
				return;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// The file is overwritten at quality 90. Bitmap.compress writes no EXIF orientation,
			// so the saved image is not rotated a second time by a viewer.
			FileOutputStream out = new FileOutputStream(path);
			try {
				rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
