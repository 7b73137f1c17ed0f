/*
 * On click, reads the string extra stored under `StringTables.values[21]` in the quilt's launching
 * intent and opens it through `Quilt.openUrl`.
 */
package com.zendetix.painter.packing.formula;

import android.view.View;

import app.graphics.StringTables;

final class IntentExtraClickListener implements View.OnClickListener {
	final Quilt quilt;

	IntentExtraClickListener(Quilt quilt) {
		this.quilt = quilt;
	}

	@Override
	public final void onClick(View v) {
		String url = quilt.getIntent().getStringExtra(StringTables.values[21]);
		Quilt.openUrl(quilt, url);
	}

}
