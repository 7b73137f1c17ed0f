/*
 * Reads buff records from the stream and applies them. readArray builds the list a skill effect
 * keeps. apply adds the step's buff to a target, with the owner as the buff's source and the
 * stored duration, forced flag and perform id.
 */
package app.effect;

import java.io.DataInputStream;

import app.io.StreamReadable;
import app.view.BaseActor;
import app.view.Tiered;

/**
 * One step a skill effect runs on an actor it reaches (SkillEffectAction's start, mid and end
 * lists): a buff put on the target, with the attacker as its source. The record is the one the
 * rule action ParamAction reads for the same call: short buff id, bool forced, int duration,
 * short perform id.
 */
public class EffectStep implements StreamReadable {

    private short buffId;
    private boolean forced;
    private int duration;
    private short performId;

    /**
     * A short count, then that many steps; null for a count of 0 or less.
     */
    public static EffectStep[] readArray(DataInputStream in) throws Exception {
        short count = in.readShort();
        EffectStep[] steps = null;
        // A count of 0 or below yields null rather than an empty array, so callers must check for
        // null before looping.
        if (count > 0) {
            steps = new EffectStep[count];
            for (int i = 0; i < count; i++) {
                steps[i] = new EffectStep();
                steps[i].readFrom(in);
            }
        }
        return steps;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        buffId = in.readShort();
        forced = in.readBoolean();
        duration = in.readInt();
        performId = in.readShort();
    }

    public void apply(BaseActor owner, Tiered stats, BaseActor target) {
        // addBuff takes duration before forced, the reverse of their order in the stream.
        target.addBuff(buffId, owner, duration, forced, performId);
    }
}
