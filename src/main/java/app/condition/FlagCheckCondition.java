package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.view.BaseActor;

/**
 * Passes when whether the flag value (1 detached, 0 in play) equals value matches expected.
 */
public class FlagCheckCondition extends Condition {

    private byte    value;
    private boolean expected;

    @Override
    protected boolean evaluate(BaseActor actor) {
        return ((actor.isDetached() ? 1 : 0) == value) == expected;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Read order: type, value, then expected.
        targetKey = in.readShort();
        value = in.readByte();
        expected = in.readBoolean();
    }

}
