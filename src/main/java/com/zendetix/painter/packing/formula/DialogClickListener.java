/*
 * Dialog button listener that closes the dialog, has the AdLoader's host dispatch a confirm action
 * with a string-table value, then tells the host to proceed.
 */
package com.zendetix.painter.packing.formula;

import android.content.DialogInterface;

import com.zendetix.painter.StringTable;
import com.zendetix.painter.gear.Actions;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final AdLoader owner;

    DialogClickListener(AdLoader loader) {
        owner = loader;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Dispatch runs before proceed, so the confirm action is sent before the host moves on.
        owner.host.dispatch(StringTable.values[30], Actions.CONFIRM);
        owner.host.proceed();
    }

}
