/*
 * Branch condition that passes when the current angle from GameContext lies inside a two-short
 * range read from the script, or lies outside it when inside is false. The range is half-open.
 * When the start is greater than the end it wraps past 360, and when both ends are equal it
 * matches one exact angle.
 */
package app.condition;

import script.BranchCondition;

import java.io.DataInputStream;

import app.text.GameContext;
import app.view.BaseActor;

public class AngleRangeCondition extends BranchCondition {

    /**
     * Start is at index 0 and end at index 1; readFrom fills exactly these two slots in that
     * order.
     */
    private short[] range   = new short[2];
    private boolean inside;

    @Override
    public void prepare(BaseActor actor) {
        super.prepare(actor);
    }

    @Override
    public boolean test(BaseActor actor) {
        final short current = GameContext.getCurrent().getAngle();
        if (range[0] < range[1]) {
            return inside == (current >= range[0] && current < range[1]);
        }
        // A start above the end means the range wraps around 360
        if (range[0] > range[1]) {
            // For example, start 300 and end 60 accept 350 and 10 but reject 60 and 180.
            return inside == ((current >= range[0] && current < 360) || (current >= 0 && current < range[1]));
        }
        // When both ends are equal, only that single angle matches, never an empty or full circle.
        return inside == (current == range[0]);
    }

    @Override
    public void dispose() {
        super.dispose();
        range = null;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        for (int i = 0; i < range.length; i++) {
            range[i] = in.readShort();
        }
        inside = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
