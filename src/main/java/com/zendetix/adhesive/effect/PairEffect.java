/*
 * Sets a value pair on an entity, reading each value from an attribute of another entity. resolve
 * turns three stored ids into references: resolved names the receiver, and refA and refB name the
 * two sources. apply locates each one against the current context, falling back to the context
 * itself when a reference is null. When any of the three is a group, the pair is applied once per
 * selection index, matching the i-th entries across the selections.
 */
package com.zendetix.adhesive.effect;

import com.zendetix.adhesive.core.logic.Condition;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.core.world.entity.EntityGroup;
import com.zendetix.io.data.Loadable;

import java.io.DataInputStream;
import java.util.List;

public class PairEffect extends Condition implements Loadable {
	private short srcA;
	private short srcB, indexB;
	private short flags, modeA;
	private byte modeB;
	private byte modeC;
	private EntityContext refA, refB;

	@Override
	public final void read(DataInputStream in) throws Exception {
		// The stream order differs from the field order: srcA, srcB, modeB, modeA, indexB, modeC,
		// flags, where modeB and modeC are bytes and the rest are shorts.
		srcA = in.readShort();
		srcB = in.readShort();
		modeB = in.readByte();
		modeA = in.readShort();
		indexB = in.readShort();
		modeC = in.readByte();
		flags = in.readShort();
	}

	@Override
	public final void resolve(EntityContext context) { super.resolve(context); resolved = resolveRef(context, srcA); refA = resolveTypedRef(context, srcB, modeB); refB = resolveTypedRef(context, indexB, modeC); }

	@Override
	public final int apply(EntityContext context) {
		final EntityContext sF = resolved == null ? context : context.locate(resolved);
		final EntityContext sF2 = refA == null ? context : context.locate(refA);
		final EntityContext sF3 = refB == null ? context : context.locate(refB);
		List selA = null, selB = null, selC = null;
		if (sF instanceof EntityGroup) selA = context.getSelection();
		if (sF2 instanceof EntityGroup) selB = context.getSelection();
		if (sF3 instanceof EntityGroup) selC = context.getSelection();
		// With no group at all, the pair is set on the first located entity.
		if (selA == null && selB == null && selC == null)
			applyPair(sF, sF2, sF3);
		else {
			// The count comes from the context's selection size and every non-null list is indexed
			// up to it, so each such list must hold at least that many entries.
			final int len = context.getSelectionSize();
			for(int a0 = 0; a0 < len; a0++)
				applyPair(selA == null ? sF : (EntityContext)selA.get(a0), selB == null ? sF2 : (EntityContext)selB.get(a0), selC == null ? sF3 : (EntityContext)selC.get(a0));
		}
		return(0);
	}

	private void applyPair(EntityContext s1, EntityContext s2, EntityContext s3) {
		final int v1 = getAttr(s2, modeB, modeA), v2 = getAttr(s3, modeC, flags);
		s1.setPair(v1, v2);
	}
	@Override
	public String toString() { return(super.toString ()); }
}
