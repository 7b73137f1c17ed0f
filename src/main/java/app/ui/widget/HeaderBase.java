/*
 * Registers EventCallbacks under one private key and, on dispose, dispatches ViewEvent.EMPTY to
 * them before the base teardown runs.
 */
package app.ui.widget;

import app.events.EventDispatcher;

public class HeaderBase extends EventDispatcher {
	private static final Object cacheKey = new Object();

	protected HeaderBase() {
	}

	protected boolean handleEvent(Object key, Object callback) {
		return dispatch(key, this, callback);
	}

	protected void registerListener(EventCallback callback) {
		getRegistry().addListener(cacheKey, callback);
	}

	@Override
	public void dispose() {
		// This dispatch runs before super.dispose, so registered listeners are still present when
		// it fires.
		if (getRegistry() != null)
			handleEvent(cacheKey, ViewEvent.EMPTY);
		super.dispose();
	}
}
