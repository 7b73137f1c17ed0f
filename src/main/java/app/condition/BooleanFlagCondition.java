package app.condition;

import java.io.DataInputStream;

import app.view.BaseActor;

/**
 * Passes when the actor's flag state equals expected.
 */
public class BooleanFlagCondition extends Condition {

    private boolean expected;

    @Override
    protected boolean check(BaseActor actor) {
        return actor.isFlagSet() == expected;
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        type = in.readShort();
        // One boolean follows the type short.
        expected = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
