/*
 * Spawns skill effects for an actor and its bound group, then optionally applies the resulting
 * value to actors as a state change, all driven by a stream record. refresh resolves the trigger
 * and owner actors. execute picks the acting actor, fans out over its bindings and calls
 * applyWithRange for each. That method either spawns a new effect through applyToTargets or, for
 * target types 2 and 3, converts existing active effects through applyToMatching; both reach the
 * effect manager through applySkillEffect.
 */
package app.action;

import java.io.DataInputStream;
import java.util.List;
import script.Action;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import game.entity.BindableActor;
import app.text.GameContext;
import app.view.BaseActor;
import game.data.Equipment;
import game.data.StreamRecord;
import game.data.VariableSlot;
import game.sprite.EffectInstance;
import game.sprite.EffectManager;

public class SkillAction extends Action implements StreamReadable {

	private short triggerId;
	private byte attackType;
	private short sourceIndex;

	private byte targetType;

	private byte executeMode;

	private short originXIndex;
	private short originYIndex;

	private short targetTagId;

	private short actionFlags;
	private short effectFlags;

	private int extraValue;

	private boolean invertTargets = false;

	private short ownerId;
	private byte effectType;
	private short dataIndex;
	private byte effectLayer;
	private short skillValue;
	private short minDataIndex;
	private short maxDataIndex;

	private byte skillMode;
	private short skillIndex;
	private short extraDataIndex;

	/**
	 * Owner actor resolved in refresh from ownerId; applyToTargets swaps the receiving actor for
	 * it before state values are applied.
	 */
	private BaseActor filterTarget;

	/**
	 * Effect manager fetched from the game context at construction; both spawning and matching go
	 * through it.
	 */
	private EffectManager skillEffect = (EffectManager) GameContext
			.getInstance().getAddin(9);

	/**
	 * Builds every argument for the effect manager and returns what it reports, or 0 when
	 * executeMode is neither 0 nor 1.
	 */
	private int applySkillEffect(BaseActor source, BaseActor target, int x,
			int y) {
		// Target types 4 and 5 pass the value at sourceIndex in the actor's data; every other type
		// passes Short.MIN_VALUE.
		short effectValue = Short.MIN_VALUE;
		if (targetType == 4 || targetType == 5)
			effectValue = (short) source.customData[sourceIndex];
		short stateFlags = source.getState();

		// Bits 1 and 4 always come from actionFlags, whichever source the remaining flags use.
		boolean traverseAll = EventOps.hasBits(actionFlags, 1);
		boolean applyDirect = EventOps.hasBits(actionFlags, 4);

		boolean anchor;
		boolean isVisible;
		boolean horizontal;
		boolean vertical;
		boolean loop;
		boolean flipX;
		boolean flipY;
		boolean mirrorX;
		boolean mirrorY;
		boolean flipZ;
		boolean mirrorZ;
		boolean relativeStep;
		// The flags come from the actor's own state or from this action's settings.
		if (invertTargets) {
			anchor = EventOps.hasBits(stateFlags, 1);
			isVisible = EventOps.hasBits(stateFlags, 4096);
			horizontal = EventOps.hasBits(stateFlags, 2);
			vertical = EventOps.hasBits(stateFlags, 4);
			loop = EventOps.hasBits(stateFlags, 8);
			flipX = EventOps.hasBits(stateFlags, 16);
			flipY = EventOps.hasBits(stateFlags, 32);
			mirrorX = EventOps.hasBits(stateFlags, 64);
			mirrorY = EventOps.hasBits(stateFlags, 128);
			flipZ = EventOps.hasBits(stateFlags, 256);
			mirrorZ = EventOps.hasBits(stateFlags, 1024);
			relativeStep = EventOps.hasBits(stateFlags, 2048);
		} else {
			anchor = EventOps.hasBits(actionFlags, 16);
			isVisible = EventOps.hasBits(actionFlags, 32768);
			horizontal = EventOps.hasBits(actionFlags, 32);
			vertical = EventOps.hasBits(actionFlags, 64);
			loop = EventOps.hasBits(actionFlags, 128);
			flipX = EventOps.hasBits(actionFlags, 256);
			flipY = EventOps.hasBits(actionFlags, 512);
			mirrorX = EventOps.hasBits(actionFlags, 1024);
			mirrorY = EventOps.hasBits(actionFlags, 2048);
			flipZ = EventOps.hasBits(actionFlags, 4096);
			mirrorZ = EventOps.hasBits(actionFlags, 8192);
			relativeStep = EventOps.hasBits(actionFlags, 16384);
		}

		// Bits 4 and 1 of effectFlags choose the symbol and range-expansion switches.
		boolean useSymbol = EventOps.hasBits(effectFlags, 4);
		boolean expandRange = EventOps.hasBits(effectFlags, 1);

		// The skill record is looked up once per call; when there is none, 0 is passed in place of
		// the data at extraDataIndex.
		Equipment skillData = getSkillData(source);
		// Mode 0 passes originXIndex and originYIndex as literal coordinates; mode 1 treats them
		// as indices into the actor's customData.
		switch (executeMode) {
		case 0:
			return skillEffect.spawnFromBank(originXIndex, originYIndex, x, y,
					source, target, attackType, effectValue, skillValue,
					traverseAll, applyDirect, anchor, isVisible, horizontal,
					vertical, loop, flipX, flipY, mirrorX, mirrorY, flipZ,
					mirrorZ, relativeStep, false, expandRange, extraValue,
					skillData, skillData != null ? (short) source
							.customData[extraDataIndex] : (short) 0, useSymbol);
		case 1:
			return skillEffect.spawnFromBank(
					source.customData[originXIndex],
					source.customData[originYIndex], x, y, source, target,
					attackType, effectValue, skillValue, traverseAll,
					applyDirect, anchor, isVisible, horizontal, vertical, loop,
					flipX, flipY, mirrorX, mirrorY, flipZ, mirrorZ,
					relativeStep, false, expandRange, extraValue, skillData,
					skillData != null ? (short) source.customData[extraDataIndex]
							: (short) 0, useSymbol);
		}
		return 0;
	}

	/**
	 * Spawns the effect with target as its source and targetActor as its receiver. When
	 * actionFlags has bit 2, the returned value is then applied as a state change.
	 */
	private void applyToTargets(BaseActor source, BaseActor target,
			BaseActor targetActor, int x, int y) {
		int effectValue = applySkillEffect(target, targetActor, x, y);
		if (EventOps.hasBits(actionFlags, 2)) {
			// When refresh found an owner, that owner's replacement receives the value instead of
			// target.
			if (filterTarget != null)
				target = target.getReplacement(filterTarget);

			// If that actor heads a binding group, each member of the source's matching group gets
			// the value instead of the actor itself.
			byte groupIndex = BindableActor.getBindingType(target);
			if (groupIndex != -1) {
				List<BaseActor> groupList = source.getBindings(groupIndex);
				int groupSize = groupList == null ? 0 : groupList.size();
				for (int i = 0; i < groupSize; i++) {
					applyEffectValue((BaseActor) groupList.get(i), effectValue);
				}
			} else {
				applyEffectValue(target, effectValue);
			}
		}
	}

	/**
	 * Target types 0, 1, 4 and 5 spawn a new effect; any other type goes to applyToMatching, where
	 * only 2 and 3 act.
	 */
	private void applyWithRange(BaseActor source, BaseActor target) {
		if ((targetType == 0) || (targetType == 1)
				|| (targetType == 4) || (targetType == 5)) {
			// Integer.MIN_VALUE stands for an unset position; types 1 and 5 read the position from
			// the target's data at minDataIndex and maxDataIndex instead.
			int range = Integer.MIN_VALUE;
			int extra = Integer.MIN_VALUE;
			if ((targetType == 1) || (targetType == 5)) {
				range = target.getCustomData(minDataIndex);
				extra = target.getCustomData(maxDataIndex);
			}

			BaseActor targetActor = null;
			if (targetTagId != -1)
				targetActor = locate(target, targetTagId);

			// A bound actor expands into one spawn per member of the source's group with that
			// binding type; otherwise one spawn goes to the located actor, which may be null.
			byte groupIndex = BindableActor.getBindingType(targetActor);
			if (groupIndex != -1) {
				List<BaseActor> groupList = source.getBindings(groupIndex);
				int groupSize = groupList == null ? 0 : groupList.size();
				for (int i = 0; i < groupSize; i++)
					applyToTargets(source, target, (BaseActor) groupList.get(i),
							range, extra);
			} else {
				applyToTargets(source, target, targetActor, range, extra);
			}
			return;
		}
		applyToMatching(source, target, targetType);
	}

	/**
	 * Resolves the skill record from a fixed one-based index in mode 0, or from an index held in
	 * the actor's data in any other mode.
	 */
	private Equipment getSkillData(BaseActor source) {
		StreamRecord[] skillDatas = resources.getSkillDatas();
		if (skillMode == 0) {
			// A fixed index of 0 means no skill; fixed indices are one-based.
			if (skillIndex == 0)
				return null;
			return (Equipment) skillDatas[(skillIndex - 1)];
		}
		// An index read from data must lie in 0 to length-1; anything else, such as -1 or the
		// array length, yields null.
		int index = source.customData[skillIndex];
		if ((index <= -1) || (index >= skillDatas.length))
			return null;
		return (Equipment) skillDatas[index];
	}

	private void applyEffectValue(BaseActor target, int value) {
		EventOps.applyStateOp(target, effectType, dataIndex, value, effectLayer);
	}

	/**
	 * Switches off each active effect whose target is on the same team as target (mode 2) or on
	 * another team (mode 3). A replacement is then spawned at that effect's position, with the
	 * effect's target as its source.
	 */
	private void applyToMatching(BaseActor source, BaseActor target, byte mode) {
		BaseActor targetActor = null;
		if (targetTagId != -1)
			targetActor = locate(target, targetTagId);

		java.util.List<EffectInstance> effects = skillEffect.getInstances();
		for (EffectInstance effect : effects) {
			// Inactive effects are skipped; each matched effect is switched off before its
			// replacement is spawned.
			if (!effect.isActive())
				continue;
			BaseActor effectTarget = effect.getTarget();
			switch (mode) {
			case 2: {
				if (!target.isSameTeam(effectTarget))
					continue;
				effect.setActive(false);
				byte groupIndex = BindableActor
						.getBindingType(targetActor);
				if (groupIndex != -1) {
					List<BaseActor> groupList = source
							.getBindings(groupIndex);
					int groupSize = groupList == null ? 0 : groupList
							.size();
					for (int i = 0; i < groupSize; i++)
						applySkillEffect(effectTarget,
								(BaseActor) groupList.get(i),
								effect.getX(), effect.getY());
				} else {
					applySkillEffect(effectTarget, targetActor,
							effect.getX(), effect.getY());
				}
				break;
			}
			case 3: {
				if (target.isSameTeam(effectTarget))
					continue;
				effect.setActive(false);
				byte groupIndex = BindableActor
						.getBindingType(targetActor);
				if (groupIndex != -1) {
					List<BaseActor> groupList = source
							.getBindings(groupIndex);
					int groupSize = groupList == null ? 0 : groupList
							.size();
					for (int i = 0; i < groupSize; i++)
						applySkillEffect(effectTarget,
								(BaseActor) groupList.get(i),
								effect.getX(), effect.getY());
				} else {
					applySkillEffect(effectTarget, targetActor,
							effect.getX(), effect.getY());
				}
				break;
			}
			}
		}
	}

	/**
	 * Must run before execute: it resolves the trigger actor into the inherited target field and
	 * the owner into filterTarget.
	 */
	@Override
	public void refresh(BaseActor target) {
		super.refresh(target);
		this.target = locate(target, triggerId);
		filterTarget = locate(target, ownerId);
	}

	@Override
	public int execute(BaseActor target) {
		prepare(target);
		// The acting actor defaults to the executing target, or to its replacement for the trigger
		// actor when refresh found one.
		BaseActor targetActor = target;
		if (this.target != null)
			targetActor = target.getReplacement(this.target);

		// If the acting actor leads a binding group, each group member is handled with the leader
		// as source; otherwise the actor acts on itself.
		byte groupIndex = BindableActor.getBindingType(targetActor);
		if (groupIndex != -1) {
			List<BaseActor> groupList = targetActor.getBindings(groupIndex);
			int groupSize = groupList == null ? 0 : groupList.size();
			for (int i = 0; i < groupSize; i++)
				applyWithRange(targetActor, (BaseActor) groupList.get(i));
		} else {
			applyWithRange(targetActor, targetActor);
		}
		return 0;
	}

	/**
	 * Part of the record is conditional, so the layout depends on values already read: actionFlags
	 * decides whether a variable index follows, and targetType whether two range indices follow.
	 */
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		triggerId = stream.readShort();
		attackType = stream.readByte();
		sourceIndex = stream.readShort();

		targetType = stream.readByte();

		executeMode = stream.readByte();

		originXIndex = stream.readShort();
		originYIndex = stream.readShort();

		targetTagId = stream.readShort();

		actionFlags = stream.readShort();
		effectFlags = stream.readShort();

		extraValue = stream.readInt();

		invertTargets = stream.readBoolean();

		ownerId = stream.readShort();
		effectType = stream.readByte();
		dataIndex = stream.readShort();
		effectLayer = stream.readByte();

		// Bit 8 of actionFlags means a system-variable index follows, and that variable's current
		// value becomes skillValue; without the bit, skillValue is -1.
		if (EventOps.hasBits(actionFlags, 8)) {
			short statIndex = stream.readShort();
			VariableSlot statData = (VariableSlot) resources
					.getSystemVariables()[statIndex];
			skillValue = (short) statData.getValue();
		} else {
			skillValue = -1;
		}

		// The range indices are present only for target types 1 and 5; for any other type, these
		// two shorts are absent from the stream.
		if ((targetType == 1) || (targetType == 5)) {
			minDataIndex = stream.readShort();
			maxDataIndex = stream.readShort();
		}

		skillMode = stream.readByte();
		skillIndex = stream.readShort();

		extraDataIndex = stream.readShort();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
