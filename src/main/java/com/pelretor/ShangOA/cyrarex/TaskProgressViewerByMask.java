/*
 * Progress viewer that covers the screen with an untitled ProgressDialog while a task runs,
 * keeping the rest of its superclass's behaviour.
 */
package com.pelretor.ShangOA.cyrarex;

import android.app.ProgressDialog;
import android.content.Context;

import cyrarex.android.tasks.IProgressViewer;
import cyrarex.android.tasks.ProgressResultType;

public class TaskProgressViewerByMask extends TaskSilentExceptsErrorViewer {

	private ProgressDialog dialog;

	public TaskProgressViewerByMask() {
		super();
	}

	public TaskProgressViewerByMask(String defaultMessage) {
		super(defaultMessage);
	}

	public TaskProgressViewerByMask(int defaultMessageResId) {
		super(defaultMessageResId);
	}

	@Override
	public void startingExecution(Context context) {
		super.startingExecution(context);
		// A start while the dialog is still showing reuses it, so repeated starts do not stack
		// dialogs.
		if (dialog == null || !dialog.isShowing())
			dialog = ProgressDialog.show(context, null, null);
	}

	@Override
	public void executionCompleted(Context context, ProgressResultType resultType,
			IProgressViewer.IProgressResultExtraInfo resultExtraInfo) {
		// The superclass completion handling runs only when a dialog was open, so a completion
		// without a matching start reports nothing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;

			super.executionCompleted(context, resultType, resultExtraInfo);
		}
	}

}
