/*
 * Non-container table entry; clone builds a new instance and copies this one's state into it.
 */
package app.scrolllist;

public class ListPlainItem extends BaseTable {

	public ListPlainItem() {
	}

	@Override
	public Object clone() {
		BaseTable c = new ListPlainItem();
		c.copyFrom(this);
		return c;
	}

	public boolean isContainer() {
		return false;
	}
}
