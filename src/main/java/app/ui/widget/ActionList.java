/*
 * Collects action-and-flag entries without repeats and hands each listener event to onEntry, with
 * args[0] as the sender and args[1] cast to ActionEntry.
 */
package app.ui.widget;

import app.anim.Animation;
import util.Releasable;
import app.events.Listener;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionList implements Listener, Releasable {
	public List<ActionEntry> entries = new ArrayList<>(1);

	public void addEntry(Animation action, short flag) {
		// A pair already in the list is skipped, so repeated calls with the same action reference
		// and flag leave one entry.
		for (ActionEntry existing : entries) {
			if (existing.matches(action, flag))
				return;
		}
		ActionEntry info = new ActionEntry();
		info.setFrameFlag(flag);
		info.setFrameFlagCheckedAction(action);
		entries.add(info);
	}

	@Override
	public void dispose() {
		List<ActionEntry> list = this.entries;
		if (list != null) {
			list.clear();
			// Nulling the field makes a second dispose do nothing, through the null check above.
			this.entries = null;
		}
	}

	@Override
	public void onEvent(Object... args) {
		ActionEntry info = (ActionEntry) args[1];
		onEntry(args[0], info);
	}

	public abstract void onEntry(Object sender, ActionEntry action);
}
