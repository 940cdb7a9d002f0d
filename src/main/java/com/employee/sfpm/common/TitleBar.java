package com.employee.sfpm.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.employee.sfpm.R;

/**
 * The title bar as a view of its own: it holds the layout titlebar (title bartitle, back area
 * barback with its picture barbackimg, and the right-hand button funcbtn).
 */
public class TitleBar extends RelativeLayout {

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.titlebar, this, true);
	}
}
