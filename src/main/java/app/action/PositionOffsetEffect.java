/*
 * Moves the target by three short offsets through offsetPosition. The stream holds the target key
 * and the x, y and z offsets as four shorts (eight bytes), so each offset lies in -32768..32767.
 */
package app.action;

import app.io.StreamReadable;
import script.TargetAction;
import java.io.DataInputStream;
import app.view.BaseActor;

public class PositionOffsetEffect extends TargetAction implements StreamReadable {

    private short offsetX;
    private short offsetY;
    private short offsetZ;

    @Override
    protected void apply(BaseActor actor, BaseActor target) {
        target.offsetPosition(offsetX, offsetY, offsetZ);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        offsetX = in.readShort();
        offsetY = in.readShort();
        offsetZ = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
