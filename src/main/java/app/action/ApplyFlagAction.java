/*
 * Sets or clears a bit mask of status flags on each target the TargetAction base picks. The stream
 * gives a target key, an int mask and a flag choosing set over clear.
 */
package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that sets or clears status flags (a bit mask) on the target.
 */
public class ApplyFlagAction extends TargetAction implements StreamReadable {

    private int mask;
    private boolean set;

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        // Only the bits in mask are touched, e.g. mask 0x5 names bits 0 and 2 and leaves every
        // other flag as it was.
        if (set) {
            target.setStatusFlag(mask);
        } else {
            target.clearStatusFlag(mask);
        }
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order: target key, mask, set.
        targetKey = in.readShort();
        mask = in.readInt();
        set = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
