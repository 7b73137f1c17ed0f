/*
 * A Runnable that sets the owning SceneView's flag to Boolean.TRUE when it runs.
 */
package com.zendetix.adhesive.view;

final class FlagSetTask implements Runnable {

	final SceneView owner;
	FlagSetTask(SceneView owner){
		this.owner = owner ;
	}
	@Override
	public void run() {
		
		this.owner.flag.set(Boolean.TRUE);
	}

}
