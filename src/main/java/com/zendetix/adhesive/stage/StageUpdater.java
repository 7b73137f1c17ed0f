/*
 * Sets GameManager state 1 when updateWorld did no step, either because no action is pending or
 * the world is paused.
 */
package com.zendetix.adhesive.stage;

import com.zendetix.adhesive.game.GameManager;

public class StageUpdater extends ActorUpdater
{
	public final void update()
	{
		if (!updateWorld())
			GameManager.getInstance().setState(1);
	}
}
