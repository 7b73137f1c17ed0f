/*
 * A Runnable that dispatches event code 2 with the current World to the canvas listener. It does
 * nothing when no listener is set.
 */
package com.zendetix.adhesive.view;

import com.zendetix.adhesive.F6E.world.World;

final class PauseTask implements Runnable {

	final GameCanvas owner ;
	
	PauseTask(GameCanvas owner){
		this.owner = owner ;
	}

	@Override
	public void run() {
		if (owner.listener != null) {

			owner.listener.dispatch(2,
					World.current());
		}
	}

}
