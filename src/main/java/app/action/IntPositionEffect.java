/*
 * Shifts the target's position by three int deltas through shiftPositionExact. The stream holds a
 * short target key followed by the three ints, fourteen bytes in all.
 */
package app.action;

import app.io.StreamReadable;
import script.TargetAction;
import java.io.DataInputStream;
import app.view.BaseActor;

public class IntPositionEffect extends TargetAction implements StreamReadable {

    private int deltaX;
    private int deltaY;
    private int deltaZ;

    @Override
    protected void apply(BaseActor actor, BaseActor target) {
        target.shiftPositionExact(deltaX, deltaY, deltaZ);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        deltaX = in.readInt();
        deltaY = in.readInt();
        deltaZ = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
