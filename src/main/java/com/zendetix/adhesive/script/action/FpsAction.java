/*
 * Script action that reads a single byte and passes it to the engine as the frames-per-second
 * setting each time it runs, returning 0.
 */
package com.zendetix.adhesive.script.action;

import com.zendetix.adhesive.script.Action;
import com.zendetix.adhesive.script.Context;
import com.zendetix.adhesive.view.Engine;

import java.io.DataInputStream;

public class FpsAction extends Action {

	private byte fps;

	@Override
	public final void read(DataInputStream in) throws Exception {
		this.fps = in.readByte();
	}

	@Override
	public final byte execute(Context ctx) {
		Engine.getInstance().setFps(this.fps);
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
