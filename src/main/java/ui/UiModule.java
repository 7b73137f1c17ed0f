package ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.dialog.EntryDialogBase;

/**
 * A module that shows views of its own beside the game: Entry hands it the banner container and
 * the overlay, and its log lines.
 */
public abstract class UiModule extends EntryDialogBase {

	public abstract void setContainer(LinearLayout container);

	public abstract void setOverlay(ViewGroup overlay);

	public abstract void onLogMessage(String message);
}
