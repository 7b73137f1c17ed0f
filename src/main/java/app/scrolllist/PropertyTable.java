/*
 * Leaf widget: read never looks for child records after it, and clone copies its fields into a new
 * instance.
 */
package app.scrolllist;

/**
 * Widget type 10: A separator drawn between list entries: background colour, no children.
 */
public class PropertyTable extends BaseTable {

	public PropertyTable() {
	}

	@Override
	public Object clone() {
		BaseTable c = new PropertyTable();
		c.copyFrom(this);
		return c;
	}

	@Override
	public boolean isContainer() {
		return false;
	}
}
