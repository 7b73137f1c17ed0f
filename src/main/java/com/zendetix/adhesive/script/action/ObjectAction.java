/*
 * Script action that updates an object in the world with a kind, position, flags and enabled
 * state, all read from the stream. The index is mapped through lookup before the update.
 */
package com.zendetix.adhesive.script.action;

import com.zendetix.adhesive.F6E.world.World;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.script.Action;
import com.zendetix.adhesive.script.Context;

import java.io.DataInputStream;

public class ObjectAction extends Action {

	private short index;
	private byte kind;
	private short x;
	private short y;
	private byte flags;
	private boolean enabled;

	@Override
	public final void read(DataInputStream in) throws Exception {
		this.index = in.readShort();
		this.kind = in.readByte();
		// The stream stores y before x, and update takes them in that same y, x order.
		this.y = in.readShort();
		this.x = in.readShort();
		this.flags = in.readByte();
		this.enabled = in.readBoolean();
	}

	@Override
	public final byte execute(Context ctx) {
		World world = ((EntityContext) ctx).getWorld();

		world.update(this.lookup(this.index), this.y, this.x, this.kind, this.flags, this.enabled);
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
