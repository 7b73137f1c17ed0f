/*
 * Replaces a target entity's resource with one looked up by index in the resource table, which is
 * fetched from engine component 12 once, when the effect is constructed. read loads the inherited
 * targetIndex first and then the table index.
 */
package com.zendetix.adhesive.effect;

import com.zendetix.adhesive.core.logic.Rule;
import com.zendetix.adhesive.core.resource.ResourceTable;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.view.Engine;
import com.zendetix.asset.data.model.Resource;
import com.zendetix.io.data.Loadable;

import java.io.DataInputStream;

public class ResourceEffect extends Rule implements Loadable {
	private short tableIndex;
	private ResourceTable table = (ResourceTable)Engine.getInstance().getComponent(12);

	@Override
	public final void read(DataInputStream in) throws Exception {
		targetIndex = in.readShort();
		tableIndex = in.readShort();
	}
	@Override
	protected final void applyRule(EntityContext context, EntityContext target) {
		final Resource res = table.get(tableIndex);
		// A missing table entry leaves the target's current resource in place.
		if (res != null) target.setResource(res);
	}
	@Override
	public String toString() { return(super.toString ()); }
}
