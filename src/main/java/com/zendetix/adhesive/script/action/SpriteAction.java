/*
 * Script action that renders a sprite through Renderer. It resolves a value from the world using
 * the two offsets and a parameter, then combines that value with a mode and frame via
 * Comparator.compute. It renders either for a resolved entity or, for kinds 3 and 4, with no
 * entity.
 */
package com.zendetix.adhesive.script.action;

import com.zendetix.util.compare.Comparator;
import com.zendetix.adhesive.F6E.world.World;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.render.Renderer;
import com.zendetix.adhesive.script.Action;
import com.zendetix.adhesive.script.Context;

import java.io.DataInputStream;

public class SpriteAction extends Action {

	private short index;
	private byte kind;
	private short target;
	private byte layer;
	private short offsetX;
	private byte param;
	private short offsetY;
	private byte mode;
	private int frame;

	@Override
	public final void read(DataInputStream in) throws Exception {
		// Stream layout is index, kind, target, layer, offsetX, param, offsetY, mode and frame, in
		// that order. Shorts and bytes alternate, ending with a four-byte int.
		this.index = in.readShort();
		this.kind = in.readByte();
		this.target = in.readShort();
		this.layer = in.readByte();
		this.offsetX = in.readShort();
		this.param = in.readByte();
		this.offsetY = in.readShort();
		this.mode = in.readByte();
		this.frame = in.readInt();
	}

	@Override
	public final byte execute(Context ctx) {
		World world = ((EntityContext) ctx).getWorld();

		// Compute the parameter value used by the renderer.
		int p = Comparator.compute(this.resolveValue(world, this.offsetX, this.param, this.offsetY), this.mode, this.frame);

		// Kinds 3 and 4 are rendered without a source entity.
		if (this.kind == 3 || this.kind == 4) {
			Renderer.render(null, this.kind, this.target, p, this.layer);
		}
		else {
			EntityContext sprite = this.resolve(world, this.index);
			Renderer.render(sprite, this.kind, this.target, p, this.layer);
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
