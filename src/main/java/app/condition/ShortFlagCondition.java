/*
 * Passes when it matches expected that the actor's getState value equals the scripted target, so
 * with expected false every other state passes.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.view.BaseActor;

public class ShortFlagCondition extends Condition {

    private short   target;
    private boolean expected;

    @Override
    protected boolean evaluate(BaseActor actor) {
        return (actor.getState() == target) == expected;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        target = in.readShort();
        expected = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
