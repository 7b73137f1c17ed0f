/*
 * Sets or adds to a stat of the target actor, with the operand taken either directly from the
 * stream or from the target's custom data.
 */
package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that adjusts a stat on a target actor.
 */
public class StatAdjustAction extends TargetAction implements StreamReadable {

    /**
     * When true, value is an index into the target's customData rather than the operand itself.
     */
    private boolean useIndirect;
    /** Operation: 0 = set, 1 = add. */
    private byte op;
    /** Immediate value or custom data index (if indirect). */
    private int value;

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        // E.g. with value 3 and customData[3] at 50, op 1 adds 50 when indirect and 3 when not.
        int operand = useIndirect
                ? target.customData[value] : value;
        // Op values other than 0 and 1 leave the stat unchanged.
        switch (op) {
        case 0:
            target.setStat(operand);
            break;
        case 1:
            target.addStat(operand);
            break;
        default:
            break;
        }
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        useIndirect = in.readBoolean();
        value = in.readInt();
        op = in.readByte();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
