/*
 * Leaf widget with no child records, since isContainer is false, whose clone copies every field
 * through copyFrom into a new instance.
 */
package app.scrolllist;

/**
 * Widget type 6: A plain image box: background colour and text, no children (not the engine's app.text.GameContext).
 */
public class GameContext extends BaseTable {

	public GameContext() {
	}

	@Override
	public Object clone() {
		BaseTable c = new GameContext();
		c.copyFrom(this);
		return c;
	}

	@Override
	public boolean isContainer() {
		return false;
	}
}
