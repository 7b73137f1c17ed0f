/*
 * Adds, removes or clears short tags on a target entity's tag list. The stream holds the target
 * index, an operation byte and the tag, in that order.
 */
package com.zendetix.adhesive.effect;

import com.zendetix.adhesive.core.logic.Rule;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.io.data.Loadable;

import java.io.DataInputStream;
import java.util.ArrayList;

public class TagListEffect extends Rule implements Loadable {
	private byte op;
	private short tag;

	@Override
	public final void read(DataInputStream in) throws Exception {
		targetIndex = in.readShort();
		op = in.readByte();
		tag = in.readShort();
	}

	/// op 0 adds the tag, 1 removes it, 2 clears all tags
	@Override
	protected final void applyRule(EntityContext context, EntityContext target) {
		switch(op) {
			case 0:
				// The list is created only on the first add, so removing and clearing must allow
				// for it being null.
				if (target.tags == null) target.tags = new ArrayList<>();
				if (!target.tags.contains(tag)) target.tags.add(Short.valueOf(tag));
			break;
			case 1:
				// Boxing the tag explicitly selects List.remove(Object); passing the short as it
				// is would widen it to int and call remove(int index).
				if (target.tags != null) target.tags.remove(Short.valueOf(tag));
			break;
			case 2:
				if (target.tags != null) target.tags.clear();
			break;
		}
	}
	@Override
	public String toString() { return(super.toString ()); }
}
