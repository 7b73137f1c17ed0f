/*
 * Callback run once an explicitly started step group's active node finishes.
 */
package app.quest;

public interface CompletionListener
{
	void complete();
}
