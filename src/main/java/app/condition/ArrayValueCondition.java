/*
 * Passes when the actor's unifiedCustomData entry at index, compared with target under the
 * scripted comparison code, satisfies MathUtil.compareInt.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.events.MathUtil;
import app.view.BaseActor;

public class ArrayValueCondition extends Condition {

    private short index;
    private byte  comparison;
    private int   target;

    @Override
    protected boolean evaluate(BaseActor actor) {
        return MathUtil.compareInt(actor.unifiedCustomData[index], comparison, target);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order is targetKey, index short, comparison byte, then target int.
        targetKey = in.readShort();
        index = in.readShort();
        comparison = in.readByte();
        target = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
