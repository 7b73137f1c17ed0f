/*
 * Passes when actor.properties at index, compared with target under the scripted comparison code,
 * satisfies MathUtil.compareInt.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.events.MathUtil;
import app.view.BaseActor;

public class TableValueCondition extends Condition {

    private byte index;
    private byte comparison;
    private int  target;

    @Override
    protected boolean evaluate(BaseActor actor) {
        return MathUtil.compareInt(actor.properties[index], comparison, target);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        // The index is a signed byte, so only 0 to 127 can address the array.
        index = in.readByte();
        comparison = in.readByte();
        target = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
