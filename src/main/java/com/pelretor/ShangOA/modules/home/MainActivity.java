/*
 * Hosts the app's three main screens as tabs and controls leaving the app. The constructor hooks
 * addUseTab into the post-layout event, so the tab host exists before tabs are added. Each tab
 * runs its own activity from an Intent and uses an inflated icon-and-title view as its indicator.
 * Back presses, and child activities that finish, go through a two-press exit check.
 */
package com.pelretor.ShangOA.modules.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.app.AppApplication;
import com.pelretor.ShangOA.modules.funcition.FuncitionActivity;
import com.pelretor.ShangOA.modules.me.MeActivity;
import com.pelretor.ShangOA.modules.msg.MsgActivity;

import cyrarex.android.activities.baseclasses.TabActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

public class MainActivity extends TabActivityBase<IPatternLayoutInfo> {

	private TabWidget m_tabs;

	/**
	 * Null until addUseTab has run after the layout is applied.
	 */
	public TabWidget getTabs() {
		return m_tabs;
	}
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long exitTime = 0;
	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_main;
	}

	public MainActivity() {
		// The pre-create, resume and destroy listeners are registered but do nothing; only the
		// post-layout one does work.
		forPreCreate().add(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
			}
		});

		forPostApplyLayout().add(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				addUseTab();
			}
		});

		forResume().add(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
			}
		});

		forDestroy().add(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
			}
		});
	}

	private void addUseTab() {

		m_tabs = (TabWidget) findViewById(android.R.id.tabs);

		addTab("OrderList", R.drawable.tab_msg_selector, R.string.text_tab_msg, MsgActivity.class);

	 addTab("ShareCarspace", R.drawable.tab_fun_selector, R.string.text_tab_fun, FuncitionActivity.class);

		addTab("AboutMe", R.drawable.tab_me_selector, R.string.text_tab_me, MeActivity.class);
	}

	@Override
	public void finishFromChild(Activity child) {
		// A finishing tab child is treated as a back press, so it triggers the exit hint instead
		// of closing the host; onKeyDown checks the keyCode argument and the event's action, not
		// the event's own key code.
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit: a press at 10000 ms followed by one at 11500
			// ms exits, while a second press at 12500 ms only shows the hint again and restarts
			// the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// Ends the whole process after finish, not just this activity.
				System.exit(0);
			}
			return true;
		}
		// Other keys keep the default handling.
		return super.onKeyDown(keyCode, event);
		
	}

	private void addTab(String spec, int s_imageResId, int s_textResId, Class<?> cls) {
		TabHost tabHost = getTabHost();
		TabHost.TabSpec home_tab = tabHost.newTabSpec(spec);
		// The tag string identifies the tab, and the content is an Intent for the given activity
		// class.
		home_tab.setContent(new Intent(this, cls));
		View view = AppApplication.getInstance().getCenters().getSystemServiceCenter().getLayoutInflater(this)
				.inflate(R.layout.tab_main, null);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		icon.setBackgroundResource(s_imageResId);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getResources().getString(s_textResId));
		LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll);
		home_tab.setIndicator(view);
		tabHost.addTab(home_tab);

	}

	/**
	 * Starts the tab host from any context without expecting a result.
	 */
	public static void comeToMe(Context context) {
		ExceptionUtil.assertArgumentNotNull(context, "context");

		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}
}
