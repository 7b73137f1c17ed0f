/*
 * Container widget that keeps its inherited isContainer; clone builds a fresh instance and fills
 * it through copyFrom.
 */
package app.scrolllist;

/**
 * A widget holding child widgets, read after its own fields (see BaseTable.readItems).
 */
public class ItemContainer extends BaseTable {

	public ItemContainer() {
	}

	@Override
	public Object clone() {
		ItemContainer c = new ItemContainer();
		c.copyFrom(this);
		return c;
	}
}
