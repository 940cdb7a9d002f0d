/*
 * Screen that lays out activity_process_transform under the text_title_transfer title and binds
 * its list view as mListView. It puts a 提交 (submit) button on the right of the title bar and is
 * opened for a result through launchMe.
 */
package com.pelretor.ShangOA.modules.funcition.process;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.ShangOA.BaseActivity;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;

import cyrarex.android.utilities.ExceptionUtil;

public class ProcessTransformActivity extends BaseActivity
{
    private ListView mListView;

    /**
     * Starts the screen for a result. A null requestCode becomes 33400, the same default the other
     * process screens use.
     */
    public static void launchMe(final Activity fromActivity, final Integer requestCode)
    {
        ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

        Intent intent = new Intent(fromActivity, ProcessTransformActivity.class);
        
        fromActivity.startActivityForResult(intent, requestCode == null ? 33400 : requestCode);
    }

    @Override
    public Integer getLayoutResId()
    {
        return R.layout.activity_process_transform;
    }

    @Override
    public Integer getNameResId()
    {
        return R.string.text_title_transfer;
    }

    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo()
    {
        // Inflates the shared textview_right_btn layout as the right-hand title-bar button, with a
        // null parent.
        return new AppPatternLayoutInfo() {
            @Override
            public View createRightNavigation(FrameLayout layout)
            {
                TextView tv = (TextView) View.inflate(ProcessTransformActivity.this.getActivity(),
                                                      R.layout.textview_right_btn,
                                                      null);
                tv.setText("提交");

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
        mListView = (ListView) findViewById(R.id.lv);
    }

    @Override
    public void onClick(View v)
    {

    }
}
