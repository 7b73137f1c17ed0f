/*
 * Starts scripted actions on scene actors and then steps the world while the pending count is
 * above zero. registerActors sets the count that updateWorld checks; StageUpdater calls
 * updateWorld from its update.
 */
package com.zendetix.adhesive.stage;

import com.zendetix.adhesive.engine.script.ActorAction;
import com.zendetix.adhesive.engine.world.actor.Actor;
import com.zendetix.adhesive.engine.world.actor.ActorList;
import com.zendetix.adhesive.engine.world.actor.PlayerActor;

public abstract class ActorUpdater extends SceneTask
{
	private ActorAction.Listener updateListener;
	int pendingCount;

	public ActorUpdater()
	{
		this.updateListener = new ActorUpdateListener(this);
	}

	public final void registerActors(ActorAction[] actors)
	{
		// Counts only started actions: with three actions where one actor lacks flag 8, the count
		// ends at 2, and with none started it is 0 so updateWorld returns false at once.
		pendingCount = actors.length;
		for (ActorAction action : actors)
		{
			Actor replaceActor = world.getActor(scene.getReplaceActorID(action.actorId));

			if (replaceActor.checkFlag(8))
				action.start(replaceActor, updateListener);
			else
				pendingCount--;
		}
	}

	// Steps every actor once while actions are still pending; returns whether a step ran.
	public final boolean updateWorld()
	{
		boolean x = false;

		if ((pendingCount > 0) && (!world.isPaused()))
		{
			world.beginUpdate();
			int i = 0;
			// Captured once, so the loop covers the actors present when the step began.
			int count = world.getActorCount();
			ActorList<Actor> actors = world.getActors();
			while (i < count)
			{
				Actor actor = ((Actor)actors.get(i));

				// Only non-player actors with flag 16 think, and then only if they have flag 8192
				// or lack status 32; every actor ticks regardless.
				if ((!(actor instanceof PlayerActor)) && (actor.checkFlag(16)) && ((actor.checkFlag(8192)) || (!actor.hasStatus(32))))
				{
					actor.think();
				}

				actor.tick();
				i++;
			}
			world.updateCollisions();
			world.updateCamera();
			world.endUpdate();
			x = true;
		}

		return x;
	}
	public final void dispose()
	{
		super.dispose();
		this.updateListener = null;
	}
}
