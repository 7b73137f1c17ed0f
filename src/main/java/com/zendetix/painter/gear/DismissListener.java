/*
 * Dismisses the clicked dialog, then passes the entry given at construction to
 * `Entry.onDismissAlert`.
 */
package com.zendetix.painter.gear;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	final Entry entry;

	DismissListener(Entry entry) {
		this.entry = entry;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Entry.onDismissAlert(entry);
	}
	
};
