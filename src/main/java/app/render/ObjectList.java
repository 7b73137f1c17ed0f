package app.render;

import java.util.Iterator;

import common.Disposable;
import common.Sequence;

/**
 * items and activeFlags stay parallel, index for index. Null items are rejected, so the lengths
 * always match.
 */
public class ObjectList<T extends Disposable> implements Disposable, Iterable<T> {

	private final Sequence<T> items = new Sequence<T>();

	protected final Sequence<Boolean> activeFlags = new Sequence<Boolean>();

	public T get(int index) {
		return items.get(index);
	}

	public void addItem(T renderer, boolean enabled) {
		if (renderer == null) {
			return;
		}
		items.add(renderer);
		activeFlags.add(enabled);
	}

	@Override
	public void dispose() {
		for (int i = 0; i < items.size; i++) {
			// Only items added as enabled are disposed. Disabled ones are just dropped.
			if (activeFlags.get(i)) {
				items.get(i).dispose();
			}
		}
		items.clear();
		activeFlags.clear();
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	public void add(T e) {
		addItem(e, true);
	}

	public int size() {
		return items.size;
	}
}
