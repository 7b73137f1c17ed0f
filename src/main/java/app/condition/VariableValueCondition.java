/*
 * Passes when the actor's customData entry at variable, compared with target under the scripted
 * comparison code, satisfies MathUtil.compareInt.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.events.MathUtil;
import app.view.BaseActor;

public class VariableValueCondition extends Condition {

    private short variable;
    private byte  comparison;
    private int   target;

    @Override
    protected boolean evaluate(BaseActor actor) {
        return MathUtil.compareInt(actor.customData[variable], comparison, target);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order is targetKey, variable short, comparison byte, then target int.
        targetKey = in.readShort();
        variable = in.readShort();
        comparison = in.readByte();
        target = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
