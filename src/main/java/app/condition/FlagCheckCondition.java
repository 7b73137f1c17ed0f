package app.condition;

import java.io.DataInputStream;

import app.view.BaseActor;

/**
 * Passes when whether the flag value equals value matches expected.
 */
public class FlagCheckCondition extends Condition {

    private byte    value;
    private boolean expected;

    @Override
    protected boolean check(BaseActor actor) {
        return (actor.getFlagValue() == value) == expected;
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        // Read order: type, value, then expected.
        type = in.readShort();
        value = in.readByte();
        expected = in.readBoolean();
    }

}
