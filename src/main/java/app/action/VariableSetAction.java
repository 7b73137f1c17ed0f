/*
 * Sets the target actor's state to a short value and then its direction to a slot byte, passing
 * false to setDirection.
 */
package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that sets the target actor's state and direction.
 */
public class VariableSetAction extends TargetAction implements StreamReadable {

    private byte slot;
    private short value;

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        target.setState(value);
        target.setDirection(slot, false);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // The stream holds value before slot, the reverse of the field declarations.
        targetKey = in.readShort();
        value = in.readShort();
        slot = in.readByte();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
