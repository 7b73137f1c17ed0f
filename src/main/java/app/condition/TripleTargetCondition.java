/*
 * Compares two state values, each from its own actor, and reports the result as a branch test.
 * refresh finds both actors from key and kind once per root. test reads each side through the
 * tested actor's replacement for that actor, or from the tested actor itself when a side found
 * none, then compares first against second.
 */
package app.condition;

import script.BranchCondition;

import java.io.DataInputStream;

import app.events.MathUtil;
import app.gamelogic.EventOps;
import app.view.BaseActor;

/**
 * Compares a value of one actor with a value of another (or of the game data): the condition
 * twin of TripleTargetEffect. Each side is a key (-1 the running actor), an EventOps value kind
 * and an index; the operator is MathUtil.compareInt's, left side first.
 */
public class TripleTargetCondition extends BranchCondition {

    private short firstKey;
    private byte firstKind;
    private short firstIndex;
    private byte compareType;
    private short secondKey;
    private byte secondKind;
    private short secondIndex;
    private BaseActor first;
    private BaseActor second;

    @Override
    public void refresh(BaseActor root) {
        super.refresh(root);
        first = locate(root, firstKey, firstKind);
        second = locate(root, secondKey, secondKind);
    }

    @Override
    public boolean test(BaseActor actor) {
        // Resolving through getReplacement at test time lets substitutions made earlier in the
        // rule change which actor is read.
        BaseActor a = first == null ? actor : actor.getReplacement(first);
        BaseActor b = second == null ? actor : actor.getReplacement(second);
        // Both sides go through EventOps.getStateValue, so sides of different kinds can be
        // compared, e.g. an actor value 5 against a system variable holding 5 tests as equal.
        return MathUtil.compareInt(EventOps.getStateValue(a, firstKind, firstIndex), compareType,
                EventOps.getStateValue(b, secondKind, secondIndex));
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order: first (key, kind, index), operator, second (key, kind, index).
        firstKey = in.readShort();
        firstKind = in.readByte();
        firstIndex = in.readShort();
        compareType = in.readByte();
        secondKey = in.readShort();
        secondKind = in.readByte();
        secondIndex = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
