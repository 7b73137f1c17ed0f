/*
 * Keeps disposable items in a list, each paired by index with an enabled flag in a parallel array;
 * disposing the list frees only the enabled items, then empties both arrays.
 */
package app.render;

import java.util.Iterator;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class ObjectList<T extends Disposable> implements Disposable, Iterable<T> {

	private final Array<T> items = new Array<T>();

	protected final Array<Boolean> activeFlags = new Array<Boolean>();

	public T get(int index) {
		return items.get(index);
	}

	public void addItem(T renderer, boolean enabled) {
		// Null is ignored, so items and activeFlags keep the same length.
		if (renderer == null) {
			return;
		}
		items.add(renderer);
		activeFlags.add(enabled);
	}

	@Override
	public void dispose() {
		for (int i = 0; i < items.size; i++) {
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
