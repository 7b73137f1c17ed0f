/*
 * Computes a value through the sprite layer taken from engine component 9 and, when rule flag 2 is
 * set, writes it into an attribute of an output entity. apply locates the receiving entity and
 * runs the rule for it, or for each member of its selection. Modes 0, 1, 4 and 5 evaluate once per
 * selector; modes 1 and 5 add custom-data coordinates and modes 4 and 5 add a slot value as the
 * source. Modes 2 and 3 instead evaluate each active sprite item whose entity lies inside, or
 * outside, the target.
 */
package com.zendetix.adhesive.effect;

import com.zendetix.adhesive.core.logic.Condition;
import com.zendetix.adhesive.core.sprite.SpriteItem;
import com.zendetix.adhesive.engine.sprite.SpriteLayer;
import com.zendetix.adhesive.core.value.ValueEntry;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.core.world.entity.EntityGroup;
import com.zendetix.adhesive.view.Engine;
import com.zendetix.adhesive.render.Renderer;
import com.zendetix.io.data.Loadable;

import java.io.DataInputStream;
import java.util.List;

public class RuleEffect extends Condition implements Loadable {
	private short ruleTargetId, sourceSlot, operandB;
	private int parameter;
	private byte ruleType, mode, operandMode;
	private short outputId;
	private boolean useEntityFlags = false;
	private byte outputKind;
	private short extraFlags, flags;
	private byte outputMode;
	private EntityContext output;
	private short selectorId, operandA;
	private short outputAttribute;
	private short valueType;
	private short customKeyX, customKeyY;
	private SpriteLayer ruleTable = (SpriteLayer)Engine.getInstance().getComponent(9);

	@Override
	public final void read(DataInputStream in) throws Exception {
		ruleTargetId = in.readShort();
		ruleType = in.readByte();
		sourceSlot = in.readShort();
		mode = in.readByte();
		operandMode = in.readByte();
		operandA = in.readShort();
		operandB = in.readShort();
		selectorId = in.readShort();
		flags = in.readShort();
		extraFlags = in.readShort();
		parameter = in.readInt();
		useEntityFlags = in.readBoolean();
		outputId = in.readShort();
		outputKind = in.readByte();
		outputAttribute = in.readShort();
		outputMode = in.readByte();
		if (Renderer.hasFlag(flags, 8)) {
			final short index = in.readShort();
			// The index picks a registry entry whose value, narrowed to short, becomes valueType;
			// -1 marks that no value type was given.
			valueType = (short)((ValueEntry)ValueRegistry.getEntries()[index]).getValue();
		} else valueType = -1;
		if (mode == 1 || mode == 5) {
			customKeyX = in.readShort();
			customKeyY = in.readShort();
		}
	}

	/**
	 * resolved selects the entity the rule runs on and output selects the entity written to.
	 * Either may be null, in which case the context or the target is used as it is.
	 */
	@Override
	public final void resolve(EntityContext context) { super.resolve(context); resolved = resolveRef(context, ruleTargetId); output = resolveRef(context, outputId); }

	@Override
	public final int apply(EntityContext context) {
		if (resolved != null) context = context.locate(resolved);
		// For a group, each selected entity becomes the target while the group stays the context;
		// otherwise the single entity plays both roles.
		if (context instanceof EntityGroup) {
			final List sel = context.getSelection();
			final int len = context.getSelectionSize();
			for (int a0 = 0; a0 < len; a0++)
				applyToEntity(context, (EntityContext)sel.get(a0));
		} else applyToEntity(context, context);
		return(0);
	}

	private void applyToEntity(EntityContext context, EntityContext target) {
		switch(mode) {
			case 0: case 1:
			case 4: case 5: {
				// Modes 0 and 4 read no custom data, so x and y are passed on as
				// Integer.MIN_VALUE.
				int x = Integer.MIN_VALUE;
				int y = Integer.MIN_VALUE;
				if (mode == 1 || mode == 5) {
					x = target.getCustomData(customKeyX);
					y = target.getCustomData(customKeyY);
				}
				EntityContext branch = null;
				// A selectorId of -1 leaves branch null, and applyChild then evaluates with a null
				// selector.
				if (selectorId != -1) branch = resolveRef(target, selectorId);
				if (branch instanceof EntityGroup) {
					final List sel = context.getSelection();
					final int len = context.getSelectionSize();
					for (int a0 = 0; a0 < len; a0++)
						applyChild(context, target, (EntityContext)sel.get(a0), x, y);
				} else applyChild(context, target, branch, x, y);
			} break;
			default: applyToNodes(context, target, mode); break;
		}
	}

	private void applyChild(EntityContext context, EntityContext target, EntityContext selector, int x, int y) {
		final int gen = evaluate(target, selector, x, y);
		// Without flag 2, the value is computed but not stored anywhere.
		if (Renderer.hasFlag(flags, 2)) {
			if (output != null) target = target.locate(output);
			// After output is located, a group is written through the context's selection, and
			// every member receives the same value.
			if (target instanceof EntityGroup) {
				final List sel = context.getSelection();
				final int len = context.getSelectionSize();
				for (int a0 = 0; a0 < len; a0++)
					applyAttr((EntityContext)sel.get(a0), gen); }
			else applyAttr(target, gen);
		}
	}

	private void applyAttr(EntityContext target, int gen) {
		Renderer.applyValue(target, outputKind, outputAttribute, gen, outputMode);
	}

	private int evaluate(EntityContext context, EntityContext selector, int x, int y) {
		// source stays -32768 unless the mode is 4 or 5, where it becomes the entity's value at
		// slot sourceSlot, narrowed to short.
		short source = -32768;
		switch(mode) {
			case 4: case 5:
				source = (short)context.slots[sourceSlot];
			break;
		}
		final short bin = context.getFlags();
		final boolean G8abs, G8yxz, G8sqr, G8power, G8nonz, G8ymSelector, G8mAtEqY, G8mAtGrY, G8mAtLsY, G8mColl, G8cxdiv, G8cxy;
		// the options come either from the entity's flags or from the rule's own flags
		if (useEntityFlags) {
			// The two sets place options on different bits: G8abs is entity bit 1 but rule bit 16,
			// and G8yxz is entity bit 4096 but rule bit 32768.
			G8abs = Renderer.hasFlag(bin, 1);
			G8yxz = Renderer.hasFlag(bin, 4096);
			G8sqr = Renderer.hasFlag(bin, 2);
			G8power = Renderer.hasFlag(bin, 4);
			G8nonz = Renderer.hasFlag(bin, 8);
			G8ymSelector = Renderer.hasFlag(bin, 16);
			G8mAtEqY = Renderer.hasFlag(bin, 32);
			G8mAtGrY = Renderer.hasFlag(bin, 64);
			G8mAtLsY = Renderer.hasFlag(bin, 128);
			G8mColl = Renderer.hasFlag(bin, 256);
			G8cxdiv = Renderer.hasFlag(bin, 1024);
			G8cxy = Renderer.hasFlag(bin, 2048);
		} else {
			G8abs = Renderer.hasFlag(flags, 16);
			G8yxz = Renderer.hasFlag(flags, 32768);
			G8sqr = Renderer.hasFlag(flags, 32);
			G8power = Renderer.hasFlag(flags, 64);
			G8nonz = Renderer.hasFlag(flags, 128);
			G8ymSelector = Renderer.hasFlag(flags, 256);
			G8mAtEqY = Renderer.hasFlag(flags, 512);
			G8mAtGrY = Renderer.hasFlag(flags, 1024);
			G8mAtLsY = Renderer.hasFlag(flags, 2048);
			G8mColl = Renderer.hasFlag(flags, 4096);
			G8cxdiv = Renderer.hasFlag(flags, 8192);
			G8cxy = Renderer.hasFlag(flags, 16384);
		}

		// The mask option always comes from extraFlags bit 1, whichever set supplies the other
		// options; rule flag bits 1 and 4 are also passed straight through.
		final boolean G8notMask = Renderer.hasFlag(extraFlags, 1);
		int gen = 0;
		switch(operandMode) {
			/// operands are literal values
			case 0: gen = ruleTable.computeValue(operandA, operandB, x, y, context, selector, ruleType, source, valueType, Renderer.hasFlag(flags, 1), Renderer.hasFlag(flags, 4), G8abs, G8yxz, G8sqr, G8power, G8nonz, G8ymSelector, G8mAtEqY, G8mAtGrY, G8mAtLsY, G8mColl, G8cxdiv, G8cxy, false, G8notMask, parameter); break;
			case 1: /// operands index the entity's slots
				gen = ruleTable.computeValue(context.slots[operandA], context.slots[operandB], x, y, context, selector, ruleType, source, valueType, Renderer.hasFlag(flags, 1), Renderer.hasFlag(flags, 4), G8abs, G8yxz, G8sqr, G8power, G8nonz, G8ymSelector, G8mAtEqY, G8mAtGrY, G8mAtLsY, G8mColl, G8cxdiv, G8cxy, false, G8notMask, parameter); break;
			// Any other operand mode yields 0 without calling the sprite layer.
			default:
			gen = 0; break;
		}
		return gen;
	}

	/**
	 * Walks every sprite item in the layer. Modes 2 and 3 act on active items whose entity is, or
	 * is not, contained in the target; any other mode passes over the items without effect.
	 */
	private void applyToNodes(EntityContext context, EntityContext target, byte mode) {
		final EntityContext branch;
		if (selectorId != -1) branch = resolveRef(target, selectorId); else branch = null;
		for (final SpriteItem spriteItem : ruleTable.getItems()) {
			if (!spriteItem.isActive()) continue;
			final EntityContext element = spriteItem.getTarget();
			switch(mode) {
				case 2: /// inside
					if (target.contains(element)) {
						// The active flag is cleared first, so the isActive check above skips this
						// item on every later pass.
						spriteItem.setActive(false);
						if (branch != null && branch instanceof EntityGroup) {
							final List sel = context.getSelection();
							final int len = context.getSelectionSize();
							for (int a0 = 0; a0 < len; a0++)
								evaluate(element, (EntityContext)sel.get(a0), spriteItem.getX(), spriteItem.getY());
						} else evaluate(element, branch, spriteItem.getX(), spriteItem.getY());
					}
				break;
				case 3: /// not-inside
					if (!target.contains(element)) {
						spriteItem.setActive(false);
						if (branch != null && branch instanceof EntityGroup) {
							final List sel = context.getSelection();
							final int len = context.getSelectionSize();
							for (int a0 = 0; a0 < len; a0++)
								evaluate(element, (EntityContext)sel.get(a0), spriteItem.getX(), spriteItem.getY());
						} else evaluate(element, branch, spriteItem.getX(), spriteItem.getY());
					}
				break;
			}
		}
	}
	@Override
	public String toString() { return(super.toString ()); }
}
