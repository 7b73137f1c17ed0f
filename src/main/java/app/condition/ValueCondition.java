/*
 * Passes on MathUtil.compareInt of the actor's getValue, with minValue and maxValue as the second
 * and third arguments.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.events.MathUtil;
import app.view.BaseActor;

public class ValueCondition extends Condition {

    private int  maxValue;
    private byte minValue;

    @Override
    protected boolean evaluate(BaseActor actor) {
        return MathUtil.compareInt(actor.getValue(), minValue, maxValue);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        // minValue is a single byte and maxValue a full int, read in that order after targetKey.
        minValue = in.readByte();
        maxValue = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
