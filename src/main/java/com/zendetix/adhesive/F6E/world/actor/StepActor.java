/*
 * An actor whose update does nothing in either branch, so the inherited update never runs.
 */
package com.zendetix.adhesive.F6E.world.actor;

import com.zendetix.adhesive.F6E.world.WorldScene;

public final class StepActor extends ActorBase{

	public StepActor(WorldScene scene) {
		super(scene);
		
	}

	@Override
	public void update(){
		if(!isBlocked()){
			return ;
		}
	}
}
