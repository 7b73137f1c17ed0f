package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.view.BaseActor;

/**
 * Passes when the actor's flag state (detached from play, as SetActorFlagAction sets it) equals expected.
 */
public class BooleanFlagCondition extends Condition {

    private boolean expected;

    @Override
    protected boolean evaluate(BaseActor actor) {
        return actor.isDetached() == expected;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        // One boolean follows the type short.
        expected = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
