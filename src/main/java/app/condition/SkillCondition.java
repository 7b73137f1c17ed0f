/*
 * Tests one effective property of the actor against a constant. The property index, operator and
 * value come from the stream, and the actor's BaseActor.getCount result is compared through
 * MathUtil.compareInt.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.events.MathUtil;
import app.view.BaseActor;

/**
 * Compares one of the actor's effective properties, as its skills and equipment make it
 * (BaseActor.getCount), with a value.
 */
public class SkillCondition extends Condition {

    private short property;
    private byte compareType;
    private int value;

    @Override
    protected boolean evaluate(BaseActor actor) {
        // The actor's count is the left operand, e.g. a count of 12 against value 10 passes under
        // a greater-than operator.
        return MathUtil.compareInt(actor.getCount(property), compareType, value);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order: key, property index, operator, value.
        targetKey = in.readShort();
        property = in.readShort();
        compareType = in.readByte();
        value = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
