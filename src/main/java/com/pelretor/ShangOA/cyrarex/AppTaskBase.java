/*
 * Task base for the app: the one-argument constructor defaults the progress viewer to
 * TaskSilentExceptsErrorViewer, and the second constructor accepts any IProgressViewer.
 */
package com.pelretor.ShangOA.cyrarex;

import android.content.Context;

import cyrarex.android.tasks.IProgressViewer;
import cyrarex.android.tasks.TaskBase;

public abstract class AppTaskBase<TParameter, TResult> extends TaskBase<TParameter, TResult> {

	public AppTaskBase(Context context) {
		super(context, new TaskSilentExceptsErrorViewer());
	}

	public AppTaskBase(Context context, IProgressViewer progressViewer) {
		super(context, progressViewer);
	}

}
