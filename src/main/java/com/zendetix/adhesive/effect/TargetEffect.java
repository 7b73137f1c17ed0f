/*
 * Points the applied entity's target at the entity resolved from a single stored id, or at the
 * entity itself when that reference is null; apply always returns 0.
 */
package com.zendetix.adhesive.effect;

import com.zendetix.adhesive.core.logic.Condition;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.io.data.Loadable;

import java.io.DataInputStream;

public class TargetEffect extends Condition implements Loadable {
	private short targetId;
	@Override
	public final void read(DataInputStream in) throws Exception { targetId = in.readShort(); }
	@Override
	public final void resolve(EntityContext context) { super.resolve(context); resolved = resolveRef(context, targetId); }
	@Override
	public final int apply(EntityContext context) { context.setTarget(resolved == null ? context : resolved); return 0; }
	@Override
	public String toString() { return(super.toString ()); }
}
