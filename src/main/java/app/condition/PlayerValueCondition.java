/*
 * Branch condition whose test returns MathUtil.compareInt applied to TileMap's static accumulated
 * x, with minValue and maxValue as the second and third arguments. It ignores the actor and reads
 * no targetKey.
 */
package app.condition;

import app.sprite.TileMap;
import script.BranchCondition;

import java.io.DataInputStream;

import app.events.MathUtil;
import app.view.BaseActor;

/**
 * Compares the map's accumulated x (the player's value), not the actor's.
 */
public class PlayerValueCondition extends BranchCondition {

    private byte minValue;
    private byte maxValue;

    @Override
    public void prepare(BaseActor actor) {
        super.prepare(actor);
    }

    @Override
    public boolean test(BaseActor actor) {
        return MathUtil.compareInt(TileMap.getAccumulatedX(), minValue, maxValue);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Two signed bytes, minValue then maxValue, are all this condition reads.
        minValue = in.readByte();
        maxValue = in.readByte();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
