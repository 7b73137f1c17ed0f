package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that enables or disables a target actor (a disabled actor is detached from play).
 */
public class FlagToggleAction extends TargetAction implements StreamReadable {

    /** Enable flag. */
    private boolean enabled;

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        // The enabled state is overwritten unconditionally, whatever it was before.
        target.setDetached(!enabled);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // The stream holds the id followed by one boolean.
        targetKey = in.readShort();
        enabled = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
