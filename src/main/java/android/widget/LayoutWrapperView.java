/*
 * A FrameLayout whose content is inflated from a layout resource. The XML constructors read the id
 * from the contentLayout attribute, then initView calls recoverContentLayout, which passes
 * getContentLayoutResId to loadLayout; subclasses can override either step to supply another
 * layout. With the single-argument constructor the id stays 0 and nothing is inflated.
 */
package android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import cyrarex.android.R;

public class LayoutWrapperView extends FrameLayout {

	public LayoutWrapperView(Context context) {
		super(context);

		initView();
	}

	public LayoutWrapperView(Context context, AttributeSet attrs) {
		super(context, attrs);

		extractAttrs(context, attrs, 0);

		initView();
	}
	
	public LayoutWrapperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		extractAttrs(context, attrs, defStyle);

		initView();
	}

	protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {

		TypedArray attrsArray = context.obtainStyledAttributes(
				attrs,
				R.styleable.Widget_LayoutWrapperView,
				defStyle, defStyle);

		try {
			contentLayoutResId = attrsArray.getResourceId(R.styleable.Widget_LayoutWrapperView_contentLayout,
					0);
		}
		finally {
			attrsArray.recycle();
		}
	}

	protected void initView() {
		recoverContentLayout();
	}

	protected void recoverContentLayout() {
		loadLayout(getContentLayoutResId());
	}

	protected final void loadLayout(Integer layoutResId) {

		// Existing children are cleared first, so reloading replaces the content instead of
		// stacking it; a null or 0 id leaves the view empty.
		removeAllViews();

		if (layoutResId == null || layoutResId == 0) {
			return;
		}

		View.inflate(getContext(), layoutResId, this);
	}

	protected int getContentLayoutResId() {
		return contentLayoutResId;
	}

	private int contentLayoutResId;

}
