/*
 * Container list entry whose public target fields are set and read from outside; clone makes a
 * fresh ItemSlot and fills it through copyFrom.
 */
package app.scrolllist;

/**
 * One entry of a list (type 2): a container whose clones the scrolling list lays out. targetLeft
 * and targetTop hold where a fixed-step move ends.
 */
public class ItemSlot extends ItemContainer {

	public int targetLeft;

	public int targetTop;

	public ItemSlot() {
	}

	@Override
	public Object clone() {
		ItemSlot c = new ItemSlot();
		c.copyFrom(this);
		return c;
	}
}
