/*
 * Releasable lookup of per-index values, unlock states and counts.
 */
package app.view;

import util.Releasable;

public interface Tiered extends Releasable
{
	
	public int getValue(final int index);
	
	public boolean isUnlocked(final int index);
	
	public int getCount(final int index);
}
