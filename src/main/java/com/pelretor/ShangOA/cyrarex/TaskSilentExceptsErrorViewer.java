/*
 * An IProgressViewer that stays quiet while a task runs and reacts only to failure, by showing a
 * short toast. The toast text comes from MiscHelpers.translateErrorMessage, which is given the
 * task's error and whichever default text or string resource the chosen constructor stored.
 */
package com.pelretor.ShangOA.cyrarex;

import android.content.Context;
import android.widget.Toast;

import com.pelretor.ShangOA.MiscHelpers;

import cyrarex.android.tasks.IProgressViewer;
import cyrarex.android.tasks.ProgressResultType;

/**
 * Shows nothing while a task runs; a failure is toasted, in the server's words when it gave some,
 * else the default message.
 */
public class TaskSilentExceptsErrorViewer implements IProgressViewer {

	/**
	 * Each public constructor sets at most one of these two defaults, and the no-argument one sets
	 * neither.
	 */
	private final String defaultMessage;
	private final Integer defaultMessageResId;

	public TaskSilentExceptsErrorViewer() {
		this(null, null);
	}

	public TaskSilentExceptsErrorViewer(String defaultMessage) {
		this(defaultMessage, null);
	}

	public TaskSilentExceptsErrorViewer(int defaultMessageResId) {
		this(null, Integer.valueOf(defaultMessageResId));
	}

	private TaskSilentExceptsErrorViewer(String defaultMessage, Integer defaultMessageResId) {
		this.defaultMessage = defaultMessage;
		this.defaultMessageResId = defaultMessageResId;
	}

	@Override
	public void startingExecution(Context context) {
	}

	@Override
	public void executionCompleted(Context context, ProgressResultType resultType,
			IProgressViewer.IProgressResultExtraInfo resultExtraInfo) {
		// Any other result type shows nothing. A null extra info passes a null error on instead of
		// failing.
		if (resultType == ProgressResultType.FAILED) {
			Toast.makeText(context, MiscHelpers.translateErrorMessage(context,
					resultExtraInfo == null ? null : resultExtraInfo.getError(), defaultMessage, defaultMessageResId),
					Toast.LENGTH_SHORT).show();
		}
	}
}
