/*
 * Holds what a click handler reads: the Display2 control that was clicked and the list item slot,
 * both set through plain setters.
 */
package app.ui.widget;

import app.scrolllist.ItemSlot;

public class ClickInfo {
	private Display2 clickedControl;

	private ItemSlot listItem;

	public Display2 getClickedControl() {
		return clickedControl;
	}

	public ItemSlot getListItem() {
		return listItem;
	}

	public void setListItem(ItemSlot value) {
		this.listItem = value;
	}

	public void setClickedControl(Display2 control) {
		this.clickedControl = control;
	}
}
