/*
 * A Runnable that refreshes the canvas listener and then redraws. With no listener set it skips
 * both steps.
 */
package com.zendetix.adhesive.view;

final class RefreshTask implements Runnable {

	final GameCanvas owner ;

	RefreshTask(GameCanvas owner){
		this.owner = owner ;
	}
	@Override
	public void run() {
		if (owner.listener != null) {
			owner.listener.refresh();
			owner.redraw();
		}

	}

}
