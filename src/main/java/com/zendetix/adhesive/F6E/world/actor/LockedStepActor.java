/*
 * An actor whose inherited update runs only while isBlocked() returns false. On blocked frames it
 * does nothing.
 */
package com.zendetix.adhesive.F6E.world.actor;

import com.zendetix.adhesive.F6E.world.WorldScene;

public final class LockedStepActor extends ActorBase{

	public LockedStepActor(WorldScene scene) {
		super(scene);
		
	}

	@Override
	public void update(){
		if(!isBlocked()){
			super.update();
			return ;
		}
	}

	
}
