/*
 * On any button click, resumes video playback and then the reward report task on the activity that
 * owns the dialog's controller.
 */
package com.applovin.impl.sdk.dialog;

import android.content.DialogInterface;

final class ResumeClickListener implements DialogInterface.OnClickListener {

	final ResumeDialogTask task;

	ResumeClickListener(ResumeDialogTask task) {

		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		task.controller.activity.continueVideo();
		task.controller.activity.resumeReportRewardTask();
	}
}
