/*
 * Moves the target by one step of its attribute 15 along the angle supplied by the game context,
 * as a horizontal move followed by a vertical move.
 */
package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.text.GameContext;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that moves the target actor by a controller-provided angle.
 */
public class MoveByAngleAction extends TargetAction implements StreamReadable {

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        GameContext context = GameContext.getInstance();
        double angle = context.getRadian();
        // An angle of -1.0 means no input, so the actor stays put.
        if (angle == -1.0) {
            return;
        }
        double step = target.attributes[15];
        // Casts truncate toward zero, e.g. step 10 at 0.5 radians gives dx 8 and dy 4.
        int dx = (int) (step * Math.cos(angle));
        int dy = (int) (step * Math.sin(angle));

        // Each axis gets an unsigned distance, while attribute 16 carries the sign: 3 for positive
        // x, else 2, then 1 for positive y, else 0.
        target.setMoveDistance((short) Math.abs(dx));
        target.attributes[16] = dx > 0 ? (short) 3 : (short) 2;
        target.move(true);

        target.setMoveDistance((short) Math.abs(dy));
        target.attributes[16] = dy > 0 ? (short) 1 : (short) 0;
        target.move(true);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
