/*
 * Builds an alert on the UI thread, taking the title, message and button labels from SDK settings,
 * and stores the shown dialog on the controller.
 */
package com.applovin.impl.sdk.dialog;

import android.app.AlertDialog;

import com.applovin.impl.sdk.settings.SettingKey;

final class DialogShowTask implements Runnable {

	final AdDialogController controller;

	DialogShowTask(AdDialogController controller) {

		this.controller = controller;
	}

	@Override
	public final void run() {

		AlertDialog.Builder builder;

		builder = new AlertDialog.Builder(controller.activity);
		builder.setTitle(controller.sdk.getSetting(SettingKey.DIALOG_TITLE));
		builder.setMessage(controller.sdk.getSetting(SettingKey.DIALOG_MESSAGE));
		// The user must choose a button, because the back key does not dismiss this dialog.
		builder.setCancelable(false);
		// A null listener means the positive button only dismisses the dialog.
		builder.setPositiveButton(controller.sdk.getSetting(SettingKey.DIALOG_POSITIVE_BUTTON), null);
		builder.setNegativeButton(controller.sdk.getSetting(SettingKey.DIALOG_NEGATIVE_BUTTON), new NegativeButtonListener(this));

		// show() creates and displays the dialog, and keeping it here lets isDialogShowing report
		// its state.
		controller.dialog = builder.show();
	}
}
