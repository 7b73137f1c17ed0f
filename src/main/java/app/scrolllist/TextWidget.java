/*
 * Leaf widget: isContainer is false, so no children follow its record; clone copies fields through
 * copyFrom.
 */
package app.scrolllist;

/**
 * Widget type 1: A text label.
 */
public class TextWidget extends BaseTable {

	public TextWidget() {
	}

	@Override
	public Object clone() {
		BaseTable c = new TextWidget();
		c.copyFrom(this);
		return c;
	}

	@Override
	public boolean isContainer() {
		return false;
	}
}
