/*
 * A Runnable that dispatches event code 0 with the current World to the canvas listener, if one is
 * set.
 */
package com.zendetix.adhesive.view;

import com.zendetix.adhesive.F6E.world.World;

final class StartTask implements Runnable {

	final GameCanvas owner ;
	
	StartTask(GameCanvas owner){
		this.owner = owner ;
	}
	@Override
	public void run() {
		if (owner.listener != null) {
			owner.listener.dispatch(0,
					World.current());
		}
	}

}
