/*
 * Hosts ProcessingThingsFragment and CompleteThingsFragment as two tabs in fl_content. It switches
 * between them with hide and show rather than replacing them, so each keeps its view once added.
 * onCreate sets up the push service, creates both fragments once, wires the tab bar in initView
 * and then opens the processing tab. initView must run before switchPage, because switchPage
 * colours line1 and line2.
 */
package com.employee.sfpm.transport;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.employee.sfpm.R;
import com.employee.sfpm.set.DemoIntentService;
import com.igexin.sdk.PushManager;

/**
 * 我的任务清单
 */
public class MyOrderList extends Activity {

    private View line1;
    private View line2;

    private ProcessingThingsFragment processingThingsFragment;
    private CompleteThingsFragment completeThingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        // Starts the PushManager SDK on the application context and registers DemoIntentService to
        // receive its messages.
        PushManager.getInstance().initialize(getApplicationContext(), null);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);

        processingThingsFragment = new ProcessingThingsFragment();
        completeThingsFragment = new CompleteThingsFragment();

        initView();
        switchPage(0);
    }

    private void initView() {
        findViewById(R.id.fl_processing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(0);
            }
        });
        findViewById(R.id.barback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.fl_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(1);
            }
        });
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
    }

    /**
     * flag 0 selects the processing tab and 1 the completed tab; any other value only commits an
     * empty transaction. The active tab's underline gets color_5d96f5 and the other turns
     * transparent.
     */
    private void switchPage(int flag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        switch (flag) {
            case 0:
                // The first call adds the processing fragment while the completed one is not yet
                // added, so there is nothing to hide.
                if (!processingThingsFragment.isAdded()) {
                    ft.add(R.id.fl_content, processingThingsFragment);
                } else {
                    if (completeThingsFragment.isAdded()) {
                        ft.hide(completeThingsFragment);
                    }
                    ft.show(processingThingsFragment);
                }
                line1.setBackgroundColor(getResources().getColor(R.color.color_5d96f5));
                line2.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 1:
                if (!completeThingsFragment.isAdded()) {
                    ft.add(R.id.fl_content, completeThingsFragment);
                    // On the first switch to completed, the new fragment is added and processing
                    // is hidden in the same transaction, so only one is ever visible.
                    ft.hide(processingThingsFragment);
                } else {
                    ft.show(completeThingsFragment);
                    ft.hide(processingThingsFragment);
                }
                line2.setBackgroundColor(getResources().getColor(R.color.color_5d96f5));
                line1.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
        }
        ft.commit();
    }
}
