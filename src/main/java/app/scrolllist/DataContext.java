package app.scrolllist;

/**
 * Widget type 5: A plain panel: background colour and text, no children.
 */
public class DataContext extends BaseTable {

	public DataContext() {
	}

	@Override
	public Object clone() {
		BaseTable c = new DataContext();
		c.copyFrom(this);
		return c;
	}

	@Override
	public boolean isContainer() {
		return false;
	}
}
