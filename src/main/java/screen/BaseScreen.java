package screen;

import com.zendetix.painter.gear.Entry;

import app.dialog.EntryDialogBase;
import app.event.EventListener;

/**
 * The main module: Entry launches it and routes the game's ads, queries, notices and billing to it.
 */
public abstract class BaseScreen extends EntryDialogBase {

	public abstract void attach(Entry entry);

	public abstract boolean isSoundOn();

	public abstract boolean isActive();

	public abstract void onNotify(String message, Object... extra);

	public abstract void openBilling();

	public abstract void requestAd(String service, String id, String operation, EventListener listener,
			int requestSeq, Object cb, boolean adultUser);

	public abstract boolean onQuery(String query, int requestSeq, Object cb, EventListener listener);

	public abstract boolean onQueryWithArgs(String query, int requestSeq, Object cb, EventListener listener,
			Object... args);

	public abstract Object resolveObject(Object data, Object defaultValue);
}
