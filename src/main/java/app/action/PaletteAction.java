/*
 * Rewrites one property of the target actor: EventOps.computeIntValue combines the current value
 * at colorIndex with offset and scale under the given mode, and setAttribute receives that result
 * with a flag check and the target's attribute 27.
 */
package app.action;

import script.TargetAction;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that changes an actor property value.
 */
public class PaletteAction extends TargetAction implements StreamReadable {

    private int scale;
    private int offset;
    /** Property index to modify. */
    private byte colorIndex;
    /** Whether to pass on the result of the actor's flag 64 check. */
    private boolean clipToBounds;
    private byte mode;

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        target.setAttribute(
                colorIndex,
                EventOps.computeIntValue(mode, target.properties[colorIndex],
                        offset, scale),
                        clipToBounds && target.checkFlag(64),
                        target.attributes[27]);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // The stream order is key, index, mode, offset, scale, flag, which differs from the field
        // declarations.
        targetKey = in.readShort();
        colorIndex = in.readByte();
        mode = in.readByte();
        offset = in.readInt();
        scale = in.readInt();
        clipToBounds = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
