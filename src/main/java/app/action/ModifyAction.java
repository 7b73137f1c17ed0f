package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that sets the target's state, either to a fixed value or to the value held in one of the
 * target's custom data slots.
 */
public class ModifyAction extends TargetAction implements StreamReadable {

    /** True when value is a custom data index rather than the state itself. */
    private boolean fromSlot;
    private int value;

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        target.setState((short) (fromSlot ? target.customData[value] : value));
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order: target key, slot flag, value.
        targetKey = in.readShort();
        fromSlot = in.readBoolean();
        value = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
