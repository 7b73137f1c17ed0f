/*
 * Script action that forwards a mode and parameter to the engine's apply call. Depending on the
 * mode, it targets either an entity resolved from the world or no entity.
 */
package com.zendetix.adhesive.script.action;

import com.zendetix.adhesive.F6E.world.World;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.script.Action;
import com.zendetix.adhesive.script.Context;
import com.zendetix.adhesive.view.Engine;

import java.io.DataInputStream;

public class EngineAction extends Action {

	private short index;
	private byte mode;
	private short param;

	@Override
	public final void read(DataInputStream in) throws Exception {
		// Stream layout is index (short), mode (byte), param (short), read in that order.
		this.index = in.readShort();
		this.mode = in.readByte();
		this.param = in.readShort();
	}

	@Override
	public final byte execute(Context ctx) {
		World world = ((EntityContext) ctx).getWorld();

		// Modes 0 to 2 resolve the entity at index, so mode 2 with param 5 calls apply(entity, 2,
		// 5). Modes 3 and 4 pass null, and any other mode does nothing.
		switch (this.mode) {
			case 0:
			case 1:
			case 2:
				EntityContext e = this.resolve(world, this.index);
				Engine.getInstance().apply(e, this.mode, this.param);
				break;
			case 3:
			case 4:
				Engine.getInstance().apply(null, this.mode, this.param);
				break;
		}

		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
