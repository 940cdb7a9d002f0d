package com.employee.sfpm.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.employee.sfpm.R;

/**
 * The review panel of a finished request: stars, a comment and a send button (layout myratingbar).
 * The screen that holds it looks its views up and handles the button.
 */
public class MyRatingBar extends LinearLayout {

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.myratingbar, this);
	}
}
