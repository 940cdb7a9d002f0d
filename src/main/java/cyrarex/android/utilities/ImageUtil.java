package cyrarex.android.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

/**
 * Utility methods for some image related operations.
 *
 */
public final class ImageUtil {

	/**
	 * Decode {@code byte[]} into bitmap without any size adjustment.
	 * 
	 * @param rawData
	 *            Raw {@code byte[]}.
	 * @return if {@code rawData} is {@code null}, always return {@code null}; otherwise, return the extracted
	 *         bitmap.
	 */
	public static final Bitmap decodeBitmapFromByteArray(byte[] rawData) {
		return decodeBitmapFromByteArray(rawData, null);
	}

	/**
	 * Decode {@code byte[]} into bitmap, and adjust the size via the specific {@code baseAlloawedEdgeNullable}.
	 * 
	 * @param rawData
	 *            Raw {@code byte[]}.
	 * @param baseAlloawedEdgeNullable
	 *            Baseline of the alloawed edge size of the extracted bitmap. If the size is bigger than this
	 *            value, the extracted bitmap will be resized to make it smaller.<br/>
	 *            <br/>
	 *            If this argument set to {@code null}, no any adjusting is applied.
	 * @return if {@code rawData} is {@code null}, always return {@code null}; otherwise, return the extracted
	 *         bitmap.
	 */
	public static final Bitmap decodeBitmapFromByteArray(byte[] rawData, final Integer baseAlloawedEdgeNullable) {
		return decodeBitmapFromByteArray(rawData, baseAlloawedEdgeNullable, defaultBitmapBoundsAdjustor);
	}

	/**
	 * Decodes twice when an edge is given: once for bounds only, once for pixels. Returns null for
	 * null data, for data the decoder rejects, or when decoding runs out of memory.
	 */
	protected static final Bitmap decodeBitmapFromByteArray(byte[] rawData, final Integer baseAlloawedEdgeNullable,
			final IBitmapBoundsAdjustor justor) {

		Bitmap ret = null;
		if (rawData != null) {
			BitmapFactory.Options op = null;
			try {
				if (baseAlloawedEdgeNullable != null) {
					// The default adjustor sets inJustDecodeBounds, so this pass only fills
					// outWidth/outHeight. Its return value is ignored.
					op = justor.getPreAdjustOption();
					BitmapFactory.decodeByteArray(rawData, 0, rawData.length, op);
					op = justor.getAdjustOption(op, baseAlloawedEdgeNullable.intValue());
				}
				// A null op, which happens when no edge is given, decodes at full size.
				ret = BitmapFactory.decodeByteArray(rawData, 0, rawData.length, op);
			} catch (OutOfMemoryError e) {
				LogStub.log(new LogEntry(300, null,
						"Failed to extract image from byte array due to OutOfMemoryError:\n%s",
						ExceptionUtil.dumpThrowable(e)));
			}
		}
		return ret;
	}

	protected static interface IBitmapBoundsAdjustor {
		BitmapFactory.Options getPreAdjustOption();

		BitmapFactory.Options getAdjustOption(final BitmapFactory.Options op, final int baseAlloawedEdge);
	}

	private static IBitmapBoundsAdjustor defaultBitmapBoundsAdjustor = new IBitmapBoundsAdjustor() {

		@Override
		public BitmapFactory.Options getPreAdjustOption() {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			return op;
		}

		@Override
		public BitmapFactory.Options getAdjustOption(final BitmapFactory.Options op, final int baseAlloawedEdge) {
			// If the bounds pass failed, outWidth and outHeight are -1, so no sampling is applied.
			int bigEdge = op.outWidth > op.outHeight ? op.outWidth : op.outHeight;
			BitmapFactory.Options op1 = new BitmapFactory.Options();
			if (bigEdge > baseAlloawedEdge) {
				// The long edge is scaled to about 2/3 of the baseline. For example, bigEdge 2000
				// and base 500 give ceil(2000*3/500/2) = 6, and the decoder rounds this down to a
				// power of two (4).
				op1.inSampleSize = (int) Math.ceil(bigEdge * 3.0f / baseAlloawedEdge / 2f);
			}
			return op1;
		}
	};

	private ImageUtil() {
	}
}
