package tasks;

/**
 * Stand-in for the Play Core task (under the name the program imports): the stand-in tasks are
 * complete when made, so a listener added runs at once.
 */
public class GameContext<T> {

	private final boolean successful;
	private final T result;

	public GameContext(boolean successful, T result) {
		this.successful = successful;
		this.result = result;
	}

	public GameContext<T> addOnCompleteListener(Entity<T> listener) {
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
