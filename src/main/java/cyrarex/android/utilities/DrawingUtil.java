/*
 * Draws borders and shadows on a Canvas; each public method prepares a Paint through a private
 * helper before drawing. A caller-supplied Paint is modified in place (style, color, stroke width
 * or shadow layer), and those settings remain on it afterwards. When null is passed, a fresh
 * anti-aliased, dithered Paint from createDefaultPaint is used instead.
 */
package cyrarex.android.utilities;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public final class DrawingUtil
{
    private DrawingUtil() {}

    public static final void drawBorderByRect(Canvas c, Rect r, int color, int width, Paint p)
    {
        ExceptionUtil.assertArgumentNotNull(c, "c");
        ExceptionUtil.assertArgumentNotNull(r, "r");
        if(width > 0)
        {
            Paint paint = preparePaintForBorder(p, color, width);
            // A stroke is centered on the outline, so the rect is inset by half the width, rounded
            // up, to keep the stroke inside r. Width 5 gives d=3, so (0,0,100,100) is drawn as
            // (3,3,97,97). No inset happens when r is not larger than d in both dimensions, and a
            // new Rect is made, so the caller's r is not changed.
            int d = (width + 1) / 2;
            if(r.width() > d && r.height() > d)
                r = new Rect(r.left + d, r.top + d, r.right - d, r.bottom - d);
            c.drawRect(r, paint);
        }
    }

    public static final void drawBorderByPath(Canvas c, Path path, int color, int width, Paint p)
    {
        ExceptionUtil.assertArgumentNotNull(c, "c");
        ExceptionUtil.assertArgumentNotNull(path, "path");
        // A zero or negative width draws nothing.
        if(width > 0)
        {
            Paint paint = preparePaintForBorder(p, color, width);
            c.drawPath(path, paint);
        }
    }

    public static final void drawShadowByPath(Canvas c, Path path, float radius, float dx, float dy, int color, Paint p)
    {
        ExceptionUtil.assertArgumentNotNull(c, "c");
        ExceptionUtil.assertArgumentNotNull(path, "path");
        // The shadowed path is drawn in whatever style the paint already has, which is fill for a
        // new Paint.
        Paint paint = preparePaintForShadow(p, radius, dx, dy, color);
        c.drawPath(path, paint);
    }

    private static final Paint preparePaintForBorder(Paint p, int color, int width)
    {
        Paint ret = p;
        if(ret == null)
            ret = createDefaultPaint();
        ret.setStyle(Paint.Style.STROKE);
        ret.setColor(color);
        ret.setStrokeWidth(width);
        return ret;
    }

    private static final Paint preparePaintForShadow(Paint p, float radius, float dx, float dy, int color)
    {
        Paint ret = p;
        if(ret == null)
            ret = createDefaultPaint();
        ret.setShadowLayer(radius, dx, dy, color);
        return ret;
    }

    public static final Paint createDefaultPaint()
    {
        Paint ret = new Paint();
        ret.setAntiAlias(true);
        ret.setDither(true);
        return ret;
    }

}
