package tasks;

/**
 * Stand-in for the Play Core task-completion listener (under the name the program imports).
 */
public interface Entity<T> {
	void onComplete(GameContext<T> task);
}
