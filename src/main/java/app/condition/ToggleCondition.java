/*
 * Compares one of two actor states with expected: mode 0 uses isAnimationFinished and mode 1 uses
 * isOnScreen. Any other mode fails.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.view.BaseActor;

public class ToggleCondition extends Condition {

    private byte    mode;
    private boolean expected;

    @Override
    protected boolean evaluate(BaseActor actor) {
        switch (mode) {
            case 0: {
                return actor.isAnimationFinished() == expected;
            }
            case 1: {
                return actor.isOnScreen() == expected;
            }
        }
        return false;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        // The stream holds expected before mode, the reverse of the field order.
        expected = in.readBoolean();
        mode = in.readByte();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
