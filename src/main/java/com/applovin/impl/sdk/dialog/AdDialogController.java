/*
 * Posts dialog-showing tasks onto the ad activity's UI thread and keeps the last shown dialog so
 * callers can ask whether it is visible. DialogShowTask reads the activity and sdk from this
 * controller and writes the dialog field back.
 */
package com.applovin.impl.sdk.dialog;

import android.app.AlertDialog;

import com.applovin.impl.adview.AdViewActivity;
import com.applovin.impl.sdk.AppSdk;

public final class AdDialogController {

	AlertDialog dialog;
	final AdViewActivity activity;
	final AppSdk sdk;

	public AdDialogController(AdViewActivity activity, AppSdk sdk) {

		this.sdk = sdk;
		this.activity = activity;
	}

	public final void showDialog() {

		activity.runOnUiThread(new DialogShowTask(this));
	}

	public final boolean isDialogShowing() {

		// Returns false before any dialog has been stored.
		return (dialog != null) ? dialog.isShowing() : false;
	}

	public final void showResumeDialog() {

		activity.runOnUiThread(new ResumeDialogTask(this));
	}

	public final void showRewardDialog() {

		activity.runOnUiThread(new RewardDialogTask(this));
	}
}
