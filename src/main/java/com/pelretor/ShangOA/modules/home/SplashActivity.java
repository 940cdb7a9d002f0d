/*
 * Shows the start-up screen and decides where to go next. Before creation it records the network
 * state and switches to fullscreen. Before the layout is applied it reads the optional target
 * intent passed to comeToMe. Rendering runs InitialDataTask, which marks the data center loaded
 * and then either opens the target or launches LoginActivity for a result. A RESULT_OK from that
 * result opens MainActivity, and a cancel closes the splash.
 */
package com.pelretor.ShangOA.modules.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.pelretor.ShangOA.MiscHelpers;
import com.pelretor.ShangOA.R;
import com.pelretor.ShangOA.app.AppApplication;
import com.pelretor.ShangOA.cyrarex.AppPatternLayoutInfo;
import com.pelretor.ShangOA.cyrarex.AppTaskBase;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IActivityRenderingExtension;
import cyrarex.android.activities.extenders.IRenderTypeInfo;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

public class SplashActivity extends NormalActivityBase<AppPatternLayoutInfo> {

	private static final String INTENT_KEY_TENDING = "tending";

	/**
	 * 启动完成后要打开的界面，为空时进入登录界面
	 */
	private Intent tending;

	public static void comeToMe(Context context, Intent tending) {
		ExceptionUtil.assertArgumentNotNull(context, "context");

		Intent intent = new Intent(context, SplashActivity.class);
		// NEW_TASK lets a non-Activity context, such as the application, start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(INTENT_KEY_TENDING, tending);

		context.startActivity(intent);
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_splash;
	}

	public SplashActivity() {
		super();

		forPreCreate().add(this, new ActivityBundleEventListenerBase() {

			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				// 初始化网络状态
				MiscHelpers.NETWORK_CONNECT = MiscHelpers.IsNetWorkConnect(SplashActivity.this);

				// 全屏显示
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		});

		forPreApplyLayout().add(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				// Read before the layout is applied, so the task started from render can see it;
				// null when no target was passed.
				tending = getIntent().getParcelableExtra(INTENT_KEY_TENDING);

			}
		});

		forDestroy().add(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
				finish();
			}
		});

		// A successful login result opens the tab host and closes the splash.
		this.registerResultHandler(this, new ActivityResultHandlerListenerBase(null, Activity.RESULT_OK) {
			@Override
			protected void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data) {
				MainActivity.comeToMe(SplashActivity.this);
				finish();
			}
		});
		// A cancelled result, such as backing out of login, just closes the splash.
		this.registerResultHandler(this, new ActivityResultHandlerListenerBase(null, Activity.RESULT_CANCELED) {
			@Override
			protected void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data) {
				finish();
			}
		});
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
			IRenderTypeInfo renderTypeInfo) {
		// Rendering only starts the start-up task; no render status listener is returned.
		initData();
		return null;
	}

	private void initData() {
		new InitialDataTask().execute();
	}

	private class InitialDataTask extends AppTaskBase<Void, Void> {

		protected InitialDataTask() {
			super(SplashActivity.this);
		}

		@Override
		protected Void doExecute() throws Exception {
			// 更新loaded状态
			AppApplication.getInstance().getCenters().getDataCenter().setLoaded(true);

			return null;
		}

		@Override
		protected void onExecuteOk(Void result) {
			// With no target intent, the user must log in first, and that result goes to the
			// handlers registered in the constructor; a target is started directly, without
			// waiting for a result.
			if (tending == null) {
				LoginActivity.launchMe(getActivity(), null);
			} else {
				startActivity(tending);
			}
		}
	}
}
