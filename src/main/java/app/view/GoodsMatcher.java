/*
 * Predicate deciding whether one item's data matches a reference item.
 */
package app.view;

import game.data.ItemData;

public interface GoodsMatcher
{
	
	public boolean matches(final ItemData data,final ItemData reference);
}
