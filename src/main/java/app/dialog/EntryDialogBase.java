/*
 * Abstract base for an entry dialog: it holds the current Entry and declares navigation,
 * confirmation, timer, title, view and disposal operations for subclasses to supply. The dispatch,
 * createDialog, onDialogShown and handleResult hooks do nothing by default and return null where a
 * value is expected, so subclasses override only the ones they need.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Intent;

import com.zendetix.painter.gear.Entry;

import util.ActivityEvent;
import util.Observer;
import util.Releasable;

public abstract class EntryDialogBase extends ActivityEvent implements Observer, Releasable {
  public Entry entry;

  public Object dispatch(Object action, Object... parameters) {
    return null;
  }

  public abstract void showNext();

  public abstract void showPrevious();

  public abstract void onConfirm();

  public abstract void clearTimers();

  public abstract String getTitle();

  public abstract void refreshView();

  public abstract void hideView();

  @Override
  public abstract void dispose();

  public Dialog createDialog(int id) {
    return null;
  }

  public void onDialogShown(int id, Dialog dialog) {
  }

  public void handleResult(int requestCode, int resultCode, Intent data) {

  }

  public void setEntry(Entry entry) {
    this.entry = entry;
  }
}
