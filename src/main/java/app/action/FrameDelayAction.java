package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that sets a frame delay timer on a target actor.
 */
public class FrameDelayAction extends TargetAction implements StreamReadable {

    /** Frame index to apply delay to. */
    private short frameIndex;
    /** Delay duration. */
    private short delay;

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        // Both numbers come straight from the stream and are passed on without checks.
        target.addFrameDelay(frameIndex, delay);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // The stream holds the id, then the frame index, then the delay, each as a short.
        targetKey = in.readShort();
        frameIndex = in.readShort();
        delay = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
