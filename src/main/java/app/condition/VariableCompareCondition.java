/*
 * Passes when MathUtil.chance, given a threshold and the scripted divisor, returns expected. The
 * threshold is either one of the actor's customData entries or a script constant.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.events.MathUtil;
import app.view.BaseActor;

public class VariableCompareCondition extends Condition {

    private short   constant;
    private short   divisor;
    private boolean expected;
    private boolean useVariable;
    private short   variable;

    @Override
    protected boolean evaluate(BaseActor actor) {
        final int threshold = useVariable ? actor.customData[variable] : constant;
        return MathUtil.chance(threshold, divisor) == expected;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Unlike the other conditions here, useVariable comes before targetKey in the stream. Both
        // variable and constant are read, though only one is used.
        useVariable = in.readBoolean();
        targetKey = in.readShort();
        variable = in.readShort();
        constant = in.readShort();
        divisor = in.readShort();
        expected = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
