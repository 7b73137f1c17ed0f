/*
 * Takes x and y from two of the actor's customData entries and calls hitActorAt on the actor's
 * GameWorld for that point, with a zero byte as the third argument. It passes when that result
 * equals expected. The class is marked deprecated.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.view.BaseActor;
import game.save.GameWorld;

@Deprecated
public class TileRegionCondition extends Condition {

    private short   xVariable;
    private short   yVariable;
    private boolean expected;

    @Override
    protected boolean evaluate(BaseActor actor) {
        final GameWorld world = actor.getBattle();
        final int globalX = actor.customData[xVariable];
        final int globalY = actor.customData[yVariable];
        return expected == world.hitActorAt(globalX, globalY, (byte) 0);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        xVariable = in.readShort();
        yVariable = in.readShort();
        expected = in.readBoolean();
    }

}
