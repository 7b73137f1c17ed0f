package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that sets the target actor's position.
 */
public class SetPositionAction extends TargetAction implements StreamReadable {

    private short posY;
    /** Value or custom data index, depending on fromVariable. */
    private int value;
    /** Position X, or custom data index holding it when op is 1. */
    private short posX;
    /** Op: 0 = absolute position, 1 = from actor custom data. */
    private byte op;
    /** Whether value is sourced from custom data. */
    private boolean fromVariable;

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        // The posType value is passed as the third argument to setPosition. In indirect mode it is
        // read from custom data.
        int posType = fromVariable
                ? target.customData[value] : value;
        switch (op) {
        case 0:
            target.setPosition(posX, posY, posType);
            break;
        case 1:
            // In op 1, posX and posY are custom data indices, and their values are truncated to
            // short.
            target.setPosition((short) target.customData[posX],
                    (short) target.customData[posY], posType);
            break;
        // Any other op leaves the position unchanged.
        default:
            break;
        }
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // The fields are read in stream order: op, x, y, flag, then value.
        targetKey = in.readShort();
        op = in.readByte();
        posX = in.readShort();
        posY = in.readShort();
        fromVariable = in.readBoolean();
        value = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
