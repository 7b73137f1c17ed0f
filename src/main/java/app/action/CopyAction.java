/*
 * Copies one custom data slot of the running actor into a slot of each target; both slot indices
 * follow the target key in the stream.
 */
package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that copies one custom data slot of the running actor into a slot of the target.
 */
public class CopyAction extends TargetAction implements StreamReadable {

    private short fromSlot;
    private short toSlot;

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        // The value always comes from the caller, so equal slot numbers still move it between
        // actors, e.g. the caller's slot 3 holding 7 sets each target's slot 3 to 7.
        target.customData[toSlot] = caller.customData[fromSlot];
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order: target key, source slot, destination slot.
        targetKey = in.readShort();
        fromSlot = in.readShort();
        toSlot = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
