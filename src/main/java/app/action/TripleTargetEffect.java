package app.action;

import app.io.StreamReadable;
import script.Action;
import java.io.DataInputStream;
import java.util.List;
import app.gamelogic.EventOps;
import game.entity.BindableActor;
import app.view.BaseActor;

/**
 * Moves each target toward a point (BaseActor.moveToward), reading x from a middle actor and y from
 * a source actor, fanning out over actor groups when any of the three resolves to one.
 */
public class TripleTargetEffect extends Action implements StreamReadable {

    private BaseActor sourceTarget;
    private BaseActor midTarget;
    private short baseCode;
    private short midCode;
    private byte firstType;
    private short firstOffset;
    private short sourceCode;
    private byte secondType;
    private short secondOffset;

    private void applyToTargets(BaseActor actor, BaseActor midResolved, BaseActor sourceResolved) {
        actor.moveToward(true, false,
            EventOps.getStateValue(midResolved, firstType, firstOffset),
            EventOps.getStateValue(sourceResolved, secondType, secondOffset));
    }

    @Override
    public void refresh(BaseActor actor) {
        super.refresh(actor);
        // target is inherited from BaseEffect; the three lookups happen once here so execute
        // only re-bases them against the running actor.
        this.target = locate(actor, baseCode);
        this.midTarget = locate(actor, midCode, firstType);
        this.sourceTarget = locate(actor, sourceCode, secondType);
    }

    @Override
    public int execute(BaseActor actor) {
        prepare(actor);
        BaseActor base = target != null ? actor.getReplacement(target) : actor;
        BaseActor mid = midTarget != null ? actor.getReplacement(midTarget) : actor;
        BaseActor source = sourceTarget != null ? actor.getReplacement(sourceTarget) : actor;

        byte baseType = BindableActor.getBindingType(base);
        byte midType = BindableActor.getBindingType(mid);
        byte srcType = BindableActor.getBindingType(source);

        List<BaseActor> baseList = actor.getBindings(baseType);
        List<BaseActor> midList = actor.getBindings(midType);
        List<BaseActor> srcList = actor.getBindings(srcType);

        // A type code of -1 on all three means no group is involved, so the values are applied
        // once with the resolved base as the receiver.
        if (baseType == -1 && midType == -1 && srcType == -1) {
            applyToTargets(base, mid, source);
            return 0;
        }

        // count becomes the smallest group size; every group that is present must be non-empty,
        // otherwise nothing is applied.
        int count = 0;
        if (baseType != -1) {
            if (baseList == null || baseList.size() <= 0) {
                return 0;
            }
            if (baseList.size() > 0) {
                count = baseList.size();
            }
        }
        if (midType != -1) {
            if (midList == null || midList.size() <= 0) {
                return 0;
            }
            if (count == 0 || count > midList.size()) {
                count = midList.size();
            }
        }
        if (srcType != -1) {
            if (srcList == null || srcList.size() <= 0) {
                return 0;
            }
            if (count == 0 || count > srcList.size()) {
                count = srcList.size();
            }
        }

        // Every non-null list is indexed up to count, which never exceeds the shortest group.
        for (int i = 0; i < count; i++) {
            BaseActor baseEntry = baseList != null ? baseList.get(i) : base;
            BaseActor middleEntry = midList != null ? midList.get(i) : mid;
            BaseActor sourceEntry = srcList != null ? srcList.get(i) : source;
            applyToTargets(baseEntry, middleEntry, sourceEntry);
        }
        return 0;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order: base code, mid code, first type, first offset, source code, second type,
        // second offset.
        baseCode = in.readShort();
        midCode = in.readShort();
        firstType = in.readByte();
        firstOffset = in.readShort();
        sourceCode = in.readShort();
        secondType = in.readByte();
        secondOffset = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
