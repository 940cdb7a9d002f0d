/*
 * Base activity that maps lifecycle events of the extender framework onto four empty hooks for
 * subclasses. initView and initData run after the layout is applied, doInResume runs on resume,
 * and forResultOk handles results.
 */
package com.pelretor.ShangOA;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

public class BaseActivity extends NormalActivityBase<AppPatternLayoutInfo> implements View.OnClickListener{
    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo() {
        return new AppPatternLayoutInfo() {
        };
    }

    public BaseActivity(){
        // initView runs before initData, so code that loads data can rely on views that are
        // already bound.
        forPostApplyLayout().add(this, new ActivityBundleEventListenerBase(){
            @Override
            public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> ea) {
                initView();
                initData();
            }
        });
        forResume().add(this, new ActivityCommonEventListenerBase(){
            @Override
            public void onEvent(IActivityExtender sender, EventArgs ea) {
                doInResume();
            }
        });
        // Only results with Activity.RESULT_OK reach forResultOk; canceled results call no hook.
        registerResultHandler(this, new ActivityResultHandlerListenerBase(null, Activity.RESULT_OK){
            @Override
            protected void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data) {
                forResultOk(activity, requestCode, resultCode, data);
            }
        });
    }

    protected void initView(){}
    protected void initData(){}
    protected void doInResume(){}
    protected void forResultOk(IActivityExtender activity, int requestCode, int resultCode, Intent data){}

    /**
     * The base switch handles no view IDs, so subclasses that use this activity as a click
     * listener must override this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
