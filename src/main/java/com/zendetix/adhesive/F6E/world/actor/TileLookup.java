/*
 * A component contract that maps a direction value to a sprite index.
 */
package com.zendetix.adhesive.F6E.world.actor;

import com.zendetix.base.common.Component;

public interface TileLookup extends Component{
	public int getSpriteIndex(int dir);
}
