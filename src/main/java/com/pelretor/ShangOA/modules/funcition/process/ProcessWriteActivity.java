/*
 * Screen that shows activity_process_write under the text_title_process_write title. A 下一步 (next
 * step) button built from the shared textview_right_btn layout sits on the right of the title bar.
 * Other screens open it for a result through launchMe.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;

import cyrarex.android.utilities.ExceptionUtil;

public class ProcessWriteActivity extends BaseActivity
{
    /**
     * fromActivity must not be null; a null requestCode falls back to 33400.
     */
    public static void launchMe(final Activity fromActivity, final Integer requestCode)
    {
        ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

        Intent intent = new Intent(fromActivity, ProcessWriteActivity.class);

        fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode);
    }

    @Override
    public Integer getLayoutResId()
    {
        return R.layout.activity_process_write;
    }

    @Override
    public Integer getNameResId()
    {
        return R.string.text_title_process_write;
    }

    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo()
    {
        return new AppPatternLayoutInfo() {

            @Override
            public View createRightNavigation(FrameLayout layout)
            {
                // Inflated with a null parent; the view is handed back through the return value
                // for the caller to place.
                TextView tv = (TextView) View.inflate(ProcessWriteActivity.this.getActivity(),
                                                      R.layout.textview_right_btn,
                                                      null);
                tv.setText("下一步");
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {

                    }
                });
                return tv;
            }

        };
    }

    @Override
    protected void initView()
    {

    }

    @Override
    public void onClick(View v)
    {

    }
}
