/*
 * Passes when it matches expected that the actor is, by reference, the very object
 * GameWorld.getCore returns. With expected false it passes for every other actor.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.view.BaseActor;
import game.save.GameWorld;

public class ModeCondition extends Condition {

    private boolean expected;

    @Override
    protected boolean evaluate(BaseActor actor) {
        return (GameWorld.getCore() == actor) == expected;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        expected = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
