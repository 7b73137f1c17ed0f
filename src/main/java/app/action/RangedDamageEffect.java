/*
 * Reads a value from a source actor, scales it and writes it into a destination actor's state.
 * refresh locates fallback actors once. execute resolves each side by id first and maps it through
 * getReplacement. When either side belongs to a binding group, execute applies the transfer
 * pairwise across the group members.
 */
package app.action;

import app.events.MathUtil;
import script.Action;
import java.io.DataInputStream;
import java.util.List;
import app.gamelogic.EventOps;
import game.entity.BindableActor;
import app.view.BaseActor;

public class RangedDamageEffect extends Action {

    private BaseActor fallbackSource;
    private byte sourceType;
    private short minValue;
    private byte roundMode;
    private int scale;
    private BaseActor fallbackTarget;
    private byte destType;
    private short targetIndex;
    /**
     * firstIndex selects the destination and secondIndex the source. Both are looked up again on
     * every execute.
     */
    private short firstIndex = -1; //short
    private short secondIndex = -1; //short
    private byte mode;

    /**
     * Tries readGameValue first, and only a NaN result leads to the integer state lookup. A result
     * other than MIN_VALUE is scaled with calculateInt and applied with applyStateOp. Otherwise
     * gameValue is scaled with calculateDouble and stored with setStateValue.
     */
    private void applyScaled(BaseActor target, BaseActor source) {
        double gameValue = EventOps.readGameValue(source, sourceType, minValue);
        int intValue = Integer.MIN_VALUE;
        if (Double.isNaN(gameValue)) {
            intValue = EventOps.getStateValue(source, sourceType, minValue);
        }
        if (intValue != Integer.MIN_VALUE) {
            int scaled = MathUtil.calculateInt(intValue, roundMode, scale);
            EventOps.applyStateOp(target, destType, targetIndex, scaled, mode);
        } else {
            double scaledValue = MathUtil.calculateDouble(intValue != Integer.MIN_VALUE ? intValue : gameValue, roundMode, scale);
            EventOps.setStateValue(target, destType, targetIndex, scaledValue, mode);
        }
    }

    @Override
    public void refresh(BaseActor actor) {
        super.refresh(actor);
        this.fallbackTarget = locate(actor, firstIndex, destType);
        this.fallbackSource = locate(actor, secondIndex, sourceType);
    }

    @Override
    public int execute(BaseActor actor) {
        prepare(actor);
        BaseActor target = actor.getActorById(firstIndex);
        if (target == null) {
            target = this.fallbackTarget;
        }
        BaseActor source = actor.getActorById(secondIndex);
        if (source == null) {
            source = this.fallbackSource;
        }
        // When neither the id nor the fallback resolves, the running actor itself serves as that
        // side.
        BaseActor destActor = target != null ? actor.getReplacement(target) : actor;
        BaseActor sourceActor = source != null ? actor.getReplacement(source) : actor;

        byte targetGroupType = BindableActor.getBindingType(destActor);
        byte sourceGroupType = BindableActor.getBindingType(sourceActor);
        List<BaseActor> targetList = actor.getBindings(targetGroupType);
        List<BaseActor> sourceList = actor.getBindings(sourceGroupType);

        // A binding type of -1 on both sides means no group is involved, so the transfer runs
        // once.
        if (targetGroupType == -1 && sourceGroupType == -1) {
            applyScaled(destActor, sourceActor);
            return 0;
        }

        // Both groups, when present, must be non-empty; count is the smaller size and both lists
        // are indexed up to it.
        int count = 0;
        if (targetGroupType != -1) {
            if (targetList == null || targetList.size() <= 0) {
                return 0;
            }
            if (targetList.size() > 0) {
                count = targetList.size();
            }
        }
        if (sourceGroupType != -1) {
            if (sourceList == null || sourceList.size() <= 0) {
                return 0;
            }
            if (count == 0 || count > sourceList.size()) {
                count = sourceList.size();
            }
        }

        // Example: a destination group of 3 and a source group of 5 give count 3, pairing entries
        // 0 to 2 of each list.
        for (int i = 0; i < count; i++) {
            BaseActor destEntry = targetList != null ? targetList.get(i) : destActor;
            BaseActor sourceEntry = sourceList != null ? sourceList.get(i) : sourceActor;
            applyScaled(destEntry, sourceEntry);
        }
        return 0;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream layout: the destination id, type, index and mode come first, then the source id,
        // type, minValue, roundMode and a four-byte scale.
        firstIndex = in.readShort();
        destType = in.readByte();
        targetIndex = in.readShort();
        mode = in.readByte();
        secondIndex = in.readShort();
        sourceType = in.readByte();
        minValue = in.readShort();
        roundMode = in.readByte();
        scale = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
