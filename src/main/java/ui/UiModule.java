/*
 * Maps the dialog base's callbacks onto lifecycle hooks: clearTimers runs onCreate, showNext runs
 * onResume, refreshView runs onPause and hideView runs onStop, while showPrevious and onConfirm do
 * nothing. attach only stores the host through setEntry. Subclasses receive the banner container,
 * the overlay group and the log lines, and the hooks are empty by default.
 */
package ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zendetix.painter.gear.Entry;

import app.dialog.EntryDialogBase;

/**
 * A module that shows views of its own beside the game: Entry hands it the banner container and
 * the overlay, and its log lines. A subclass hears the activity's lifecycle: created with the
 * views, then resumed, paused and stopped.
 */
public abstract class UiModule extends EntryDialogBase {

	public abstract void setContainer(LinearLayout container);

	public abstract void setOverlay(ViewGroup overlay);

	public abstract void onLogMessage(String message);

	public void attach(Entry launcher) {
		setEntry(launcher);
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onBackPressed() {
	}

	@Override
	public void clearTimers() {
		onCreate();
	}

	@Override
	public void showNext() {
		onResume();
	}

	@Override
	public void refreshView() {
		onPause();
	}

	@Override
	public void hideView() {
		onStop();
	}

	@Override
	public void showPrevious() {
	}

	@Override
	public void onConfirm() {
	}
}
