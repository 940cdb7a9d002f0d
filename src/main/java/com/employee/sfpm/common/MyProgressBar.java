/*
 * Shows a progress bar inside a PopupWindow anchored to a view passed in at construction. onStart
 * builds and shows the popup and onStop dismisses it, so onStart must run first or popupWindow is
 * still null.
 */
package com.employee.sfpm.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.employee.sfpm.R;

public class MyProgressBar extends FrameLayout {
    private Context mcontext;
    /**
     * Anchor view over whose window the popup is shown.
     */
    private View thisView;
    PopupWindow popupWindow;
    ProgressBar processBar;

    public MyProgressBar(Context context,View v) {
        super(context);
        mcontext = context;
        thisView = v;
    }

    public MyProgressBar(Context context, AttributeSet attrs,View v) {
        super(context, attrs);
        mcontext = context;
        thisView = v;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.myprogressbar, this);
    }

    public void onStart()
    {
        // With this as root, inflate attaches the layout to this FrameLayout and returns it, so
        // view is this layout and becomes the popup content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.myprogressbar, this);
        processBar = (ProgressBar)view.findViewById(R.id.processBar);
        processBar.setMax(100);
        processBar.setProgress(50);
        popupWindow = new PopupWindow(view,300,350);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(thisView, Gravity.BOTTOM | Gravity.RIGHT, 10, 10);
    }

    public void onStop()
    {
        popupWindow.dismiss();
    }
}
