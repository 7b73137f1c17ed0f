package app.condition;

import script.BranchCondition;

import java.io.DataInputStream;

import app.events.MathUtil;
import app.text.GameContext;
import app.view.BaseActor;

/**
 * Compares the current game context's player value, not the actor's.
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
        return MathUtil.compareInt(GameContext.getCurrent().getPlayerValue(), minValue, maxValue);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // No type short precedes these two bytes.
        minValue = in.readByte();
        maxValue = in.readByte();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
