/*
 * Dismisses the dialog on any button press, then notifies the Entry through onDialogClick; which
 * button was pressed is ignored.
 */
package com.zendetix.painter.gear;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

  final Entry entry;

  DialogClickListener(final Entry entry) {
    this.entry = entry;
  }

  @Override
  public final void onClick(final DialogInterface di, final int which) {
    di.dismiss();
    this.entry.onDialogClick();
  }
}
