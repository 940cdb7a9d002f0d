package android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cyrarex.android.R;
import cyrarex.android.app.extend.ExtendedApplicationWithCenters;
import cyrarex.android.imagecaching.CacheType;
import cyrarex.android.imagecaching.ImageFeederBase;
import cyrarex.android.utilities.ThreadUtil;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.misc.Action1;

/**
 * An ImageView that shows a picture at a url through the application's image cache: the default
 * drawable while there is none (or always, with defaultOnly), the waiting drawable while it loads.
 */
public class ExtendedImageView extends ImageView {

	private Drawable defaultDrawable;
	private Drawable waitingDrawable;
	private boolean defaultOnly;
	private String remoteUrl;

	public ExtendedImageView(Context context) {
		this(context, null);
	}

	public ExtendedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExtendedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		extractAttrs(context, attrs, defStyle);
	}

	protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Widget_ExtendedImageView, defStyle, 0);
		try {
			defaultDrawable = a.getDrawable(R.styleable.Widget_ExtendedImageView_defaultDrawable);
			waitingDrawable = a.getDrawable(R.styleable.Widget_ExtendedImageView_waitingDrawable);
			defaultOnly = a.getBoolean(R.styleable.Widget_ExtendedImageView_defaultOnly, false);
		} finally {
			a.recycle();
		}
		if (getDrawable() == null && defaultDrawable != null) {
			setImageDrawable(defaultDrawable);
		}
	}

	/**
	 * Shows the picture at url, scaled down to baseAllowedEdge (null: full size). The cache keeps
	 * it for host; onFed (may be null) gets the bitmap once shown, null when it could not be had.
	 */
	public void setImageRemoteUrl(final String url, Integer baseAllowedEdge, IAutoDisposeHost host, CacheType type,
			final Action1<Bitmap> onFed, boolean forceRetrieve) {
		remoteUrl = url;
		if (url == null || defaultOnly) {
			setImageDrawable(defaultDrawable);
			return;
		}
		Bitmap bm = ExtendedApplicationWithCenters.getInstance().getCenters().getStorageCenter().getImageCache()
				.obtainBitmapByUrl(host, url, baseAllowedEdge, type, new ImageFeederBase() {
					@Override
					public void feed(final String fedUrl, final Bitmap image) {
						ThreadUtil.runOnUiThread(null, new Runnable() {
							@Override
							public void run() {
								// A later call may have asked for another url meanwhile.
								if (url.equals(remoteUrl)) {
									show(image, onFed);
								}
							}
						});
					}
				}, forceRetrieve);
		if (bm != null) {
			show(bm, onFed);
		} else {
			setImageDrawable(waitingDrawable != null ? waitingDrawable : defaultDrawable);
		}
	}

	private void show(Bitmap bm, Action1<Bitmap> onFed) {
		if (bm == null) {
			setImageDrawable(defaultDrawable);
		} else {
			setImageBitmap(bm);
		}
		if (onFed != null) {
			onFed.run(bm);
		}
	}
}
