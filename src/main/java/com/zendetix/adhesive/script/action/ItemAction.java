/*
 * Script action that resolves an entity from the world by index and hands its id, type and a
 * stored offset to the item handler at engine slot 3. It then refreshes that slot.
 */
package com.zendetix.adhesive.script.action;

import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.F6E.world.World;
import com.zendetix.adhesive.screen.ItemHandler;
import com.zendetix.adhesive.script.Action;
import com.zendetix.adhesive.script.Context;
import com.zendetix.adhesive.view.Engine;

import java.io.DataInputStream;

public class ItemAction extends Action {

	private short index;
	private short offset;

	@Override
	public final void read(DataInputStream in) throws Exception {
		this.index = in.readShort();
		this.offset = in.readShort();
	}

	@Override
	public final byte execute(Context ctx) {
		World world = ((EntityContext) ctx).getWorld();

		// index must resolve to an entity, since its id and type are read directly.
		EntityContext e = this.resolve(world, this.index);

		ItemHandler handler = (ItemHandler) Engine.getInstance().get(3);
		handler.handle(e.getId(), e.getType(), this.offset);

		Engine.getInstance().refresh(3);
		return 1;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
