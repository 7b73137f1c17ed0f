/*
 * Handles the dialog's store button: it closes the dialog, opens the store page for the
 * downloader's `currentIndex` entry, and logs the `table[33]` event.
 */
package com.zendetix.painter.packing.formula;

import android.content.DialogInterface;

import com.zendetix.painter.Strings;
import com.zendetix.painter.gear.EventArgs;

final class StoreDialogListener implements DialogInterface.OnClickListener {
	final PackDownloader downloader;

	StoreDialogListener(PackDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		downloader.openStore();
		downloader.activity.logEvent(Strings.table[33], EventArgs.NONE);
	}
}
