/*
 * Clears the pending movement steps of the actor resolved from targetKey; the key is the only data
 * this action reads from the stream.
 */
package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that clears the target actor's pending movement steps.
 */
public class ClearPathAction extends TargetAction implements StreamReadable {

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        target.clearMovers();
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // The key is the whole payload, read as a two-byte short.
        targetKey = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
