/*
 * Reads a short key and then an int value, and on apply writes that value into the applied
 * entity's variables; resolve adds nothing beyond the Condition base.
 */
package com.zendetix.adhesive.effect;

import com.zendetix.adhesive.core.logic.Condition;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.io.data.Loadable;

import java.io.DataInputStream;

public class VariableEffect extends Condition implements Loadable {
	private int value;
	private short key;

	@Override
	public final void read(DataInputStream in) throws Exception {
		key = in.readShort();
		value = in.readInt();
	}

/// stores the value under the key in the entity's variables
	@Override
	public final void resolve(EntityContext context) { super.resolve(context); }
	/**
	 * Returns 0 after the write, as the other effects here do.
	 */
	@Override
	public final int apply(EntityContext context) {
		context.getVariables().set(key, value);
		return(0);
	}
	@Override
	public String toString() { return(super.toString ()); }
}
