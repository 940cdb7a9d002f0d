/*
 * Recolors bitmaps in two ways: per pixel through an IPixelTransformer, or by drawing through a
 * ColorMatrixColorFilter built from the 4x5 matrices below. Both paths write into bm itself when
 * it is mutable, and otherwise into a blank bitmap of the same size and config made by
 * obtainTargetBitmap. The filter builders return filters for callers to set on their own Paint.
 */
package cyrarex.android.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import cyrarex.android.utilities.misc.FloatMatrix;

public final class ImageEffectUtil
{
    /**
     * Template for per-pixel transforms. transformPixel splits the pixel into the origin fields,
     * calls transformByARGB, then builds the result. A subclass either sets transformed to a whole
     * color or sets any of ta/tr/tg/tb. All fields are reset on every call and shared by an
     * instance.
     */
    public static abstract class PixelTransformerBase implements IPixelTransformer
    {
        protected int origin;
        protected int oa;
        protected int or;
        protected int og;
        protected int ob;

        protected Integer transformed;
        protected Integer ta;
        protected Integer tr;
        protected Integer tg;
        protected Integer tb;

        protected PixelTransformerBase() {}

        @Override
        public final int transformPixel(int pixel)
        {
            initializeOrigin(pixel);
            transformByARGB();
            checkBuildResult();
            return transformed;
        }

        private void initializeOrigin(int pixel)
        {
            origin = pixel;
            oa = Color.alpha(pixel);
            or = Color.red(pixel);
            og = Color.green(pixel);
            ob = Color.blue(pixel);
            transformed = null;
            ta = null;
            tr = null;
            tg = null;
            tb = null;
        }

        private void checkBuildResult()
        {
            // A set transformed wins and the channel fields are ignored. Otherwise, null channels
            // keep their original value: setting only tr=255 on 0x80102030 gives 0x80FF2030.
            if(transformed == null)
            {
                transformed = Color.argb(ta == null ? oa : ta.intValue()
                    , tr == null ? or : tr.intValue()
                    , tg == null ? og : tg.intValue()
                    , tb == null ? ob : tb.intValue());
            }
        }

        protected abstract void transformByARGB();
    }

    public static interface IPixelTransformer
    {
        int transformPixel(int origin);
    }

    /**
     * Rows give the output R, G, B, A; columns weight the input R, G, B, A, plus an offset. These
     * values are the identity, which leaves colors unchanged.
     */
    private static final FloatMatrix COLOR_MATRIX_VALUES_ORIGIN = new FloatMatrix(4, 5, true
        , new float[] { 1, 0, 0, 0, 0 }      // red
        , new float[] { 0, 1, 0, 0, 0 }      // green
        , new float[] { 0, 0, 1, 0, 0 }      // blue
        , new float[] { 0, 0, 0, 1, 0 }      // alpha
        );
    /**
     * Each color channel becomes the same weighted sum 0.299R+0.587G+0.114B, and alpha is kept.
     * Pure red (255,0,0) becomes about 76 in every channel.
     */
    private static final FloatMatrix COLOR_MATRIX_VALUES_GRAY = new FloatMatrix(4, 5, true
        , new float[] { 0.299F, 0.587F, 0.114F, 0, 0 }      // red
        , new float[] { 0.299F, 0.587F, 0.114F, 0, 0 }      // green
        , new float[] { 0.299F, 0.587F, 0.114F, 0, 0 }      // blue
        , new float[] { 0, 0, 0, 1, 0 }                    // alpha
        );
    /**
     * Gray as above, then offsets of 48 on red and 18 on green give a warm tint. A gray value of
     * 100 becomes (148,118,100), clamped at 255.
     */
    private static final FloatMatrix COLOR_MATRIX_VALUES_BROWN = new FloatMatrix(4, 5, true
        , new float[] { 0.299F, 0.587F, 0.114F, 0, 48 }     // red
        , new float[] { 0.299F, 0.587F, 0.114F, 0, 18 }     // green
        , new float[] { 0.299F, 0.587F, 0.114F, 0, 0 }      // blue
        , new float[] { 0, 0, 0, 1, 0 }                     // alpha
        );

    private ImageEffectUtil() {}

    public static final Bitmap makeMonochromeEffect(Bitmap bm)
    {
        return toGrayBitmap(bm);
    }

    public static final Bitmap makeBrownEffect(Bitmap bm)
    {
        return toBrownBitmap(bm);
    }

    /**
     * Walks column by column with getPixel/setPixel. Each position is read before only that
     * position is written, so the in-place case for mutable bitmaps sees original values.
     */
    public static final Bitmap transformPixels(Bitmap bm, IPixelTransformer pixelTransformer)
    {
        ExceptionUtil.assertArgumentNotNull(bm, "bm");
        ExceptionUtil.assertArgumentNotNull(pixelTransformer, "pixelTransformer");
        Bitmap ret = obtainTargetBitmap(bm);
        int w = bm.getWidth();
        int h = bm.getHeight();
        for(int i = 0; i < w; ++i)
        {
            for(int j = 0; j < h; ++j)
            {
                int p = bm.getPixel(i, j);
                p = pixelTransformer.transformPixel(p);
                ret.setPixel(i, j, p);
            }
        }
        return ret;
    }

    private static Bitmap toGrayBitmap(Bitmap bm)
    {
        Bitmap ret = obtainTargetBitmap(bm);
        if(ret != null)
        {
            Canvas c = new Canvas(ret);
            Paint p = getColorMatrixPaint(COLOR_MATRIX_VALUES_GRAY.exportValues());
            // An identity Matrix draws bm at its original position and scale.
            c.drawBitmap(bm, new Matrix(), p);
        }
        return ret;
    }

    private static Bitmap toBrownBitmap(Bitmap bm)
    {
        Bitmap ret = obtainTargetBitmap(bm);
        if(ret != null)
        {
            Canvas c = new Canvas(ret);
            Paint p = getColorMatrixPaint(COLOR_MATRIX_VALUES_BROWN.exportValues());
            c.drawBitmap(bm, new Matrix(), p);
        }
        return ret;
    }

    /**
     * A Canvas or setPixel cannot target an immutable bitmap, so a blank one with the same width,
     * height and config is created. Mutable bitmaps are returned as is, and null stays null.
     */
    private static Bitmap obtainTargetBitmap(Bitmap bm)
    {
        Bitmap ret = bm;
        if(bm != null && !bm.isMutable())
        {
            ret = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
        }
        return ret;
    }

    private static Paint getColorMatrixPaint(float[] values)
    {
        Paint ret = DrawingUtil.createDefaultPaint();
        ColorFilter cf = buildColorMatrixFilter(values);
        ret.setColorFilter(cf);
        return ret;
    }

    /**
     * ColorMatrix reads the values as a 20-entry, row-major 4x5 array.
     */
    public static ColorFilter buildColorMatrixFilter(float[] values)
    {
        ColorMatrix cm = new ColorMatrix(values);
        return new ColorMatrixColorFilter(cm);
    }

    public static final ColorFilter buildOriginColorFilter()
    {
        return buildColorMatrixFilter(COLOR_MATRIX_VALUES_ORIGIN.exportValues());
    }

    public static final ColorFilter buildGrayColorFilter()
    {
        return buildColorMatrixFilter(COLOR_MATRIX_VALUES_GRAY.exportValues());
    }
}
