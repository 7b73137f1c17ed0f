/*
 * Contract for an analytics backend: events with optional parameters, a call hook, and release,
 * pause and resume tied to the app's lifecycle.
 */
package services;

/**
 * What the game reports to its analytics service.
 */
public interface Analytics {

	Object[] EMPTY_ARGS = new Object[0];

	void trackEvent(String eventName, Object... params);

	Object handleCall(Object input, Object result);

	void release();

	void onPause();

	void onResume();
}
