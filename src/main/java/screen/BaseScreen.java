/*
 * Maps the dialog base's callbacks onto a module lifecycle: clearTimers runs onCreate, onConfirm
 * runs initialize, showNext runs onResume, refreshView runs onPause and hideView runs onStop.
 * setEntry stores the host through the superclass and then calls attach, which keeps the host in
 * app and marks the module active until detach. Subclasses supply availability, the command key
 * (also used as the title), ad requests and queries, and the other hooks do nothing by default.
 */
package screen;

import com.zendetix.painter.gear.Entry;

import app.dialog.EntryDialogBase;
import app.event.EventListener;

/**
 * The main module: Entry launches it and routes the game's ads, queries, notices and billing to it.
 * A subclass gets the host as app once Entry builds it (attached, so active), initializes when the
 * game has loaded, and hears the activity's resume, pause and stop.
 */
public abstract class BaseScreen extends EntryDialogBase {

	protected Entry app;

	protected boolean active;

	/**
	 * Binds the module to its host; from then on it is active.
	 */
	public void attach(Entry entry) {
		app = entry;
		active = true;
	}

	public void detach(Entry entry) {
		// Only the flag is cleared, and app keeps the last host.
		active = false;
	}

	@Override
	public void setEntry(Entry entry) {
		super.setEntry(entry);
		// attach runs after the superclass has taken the entry, so an override of attach runs with
		// the entry already set on the base.
		attach(entry);
	}

	/**
	 * Runs when the game has loaded, on the game's thread.
	 */
	public abstract void initialize();

	/**
	 * True when a rewarded request can be served now.
	 */
	public abstract boolean isAvailable();

	/**
	 * The module's command prefix; null takes no commands.
	 */
	public abstract String getKey();

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	@Override
	public void clearTimers() {
		onCreate();
	}

	@Override
	public void onConfirm() {
		initialize();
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
	public String getTitle() {
		// The title is the key, so a module that takes no commands has a null title.
		return getKey();
	}

	@Override
	public void update(util.ActivityEvent event, Object obj) {
	}

	public boolean isSoundOn() {
		// Always on here unless a subclass overrides it.
		return true;
	}

	public boolean isActive() {
		return active;
	}

	public void onNotify(String message, Object... extra) {
	}

	public void openBilling() {
	}

	public abstract void requestAd(String service, String id, String operation, EventListener listener,
			int requestSeq, Object cb, boolean adultUser);

	public abstract boolean onQuery(String query, int requestSeq, Object cb, EventListener listener);

	public abstract boolean onQueryWithArgs(String query, int requestSeq, Object cb, EventListener listener,
			Object... args);

	public Object resolveObject(Object data, Object defaultValue) {
		// Ignores data and returns the fallback. A subclass that maps objects overrides this.
		return defaultValue;
	}
}
