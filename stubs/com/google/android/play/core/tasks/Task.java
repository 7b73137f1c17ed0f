package com.google.android.play.core.tasks;

/**
 * Stand-in for the Play Core task: the stand-in tasks are complete when made, so a listener
 * added runs at once.
 */
public class Task<T> {

	private final boolean successful;
	private final T result;

	public Task(boolean successful, T result) {
		this.successful = successful;
		this.result = result;
	}

	public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
		// Runs at once, on the caller's thread; Play Core dispatches listeners to the main thread.
		listener.onComplete(this);
		return this;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public T getResult() {
		return result;
	}
}
