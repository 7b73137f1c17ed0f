/*
 * Reads a cell index, operation code, operand and mask from a stream and, when applied, replaces
 * one entry of the target's unifiedCustomData with the value EventOps.computeIntValue derives from
 * the old entry.
 */
package app.action;

import app.io.StreamReadable;
import script.TargetAction;
import java.io.DataInputStream;
import app.gamelogic.EventOps;
import app.view.BaseActor;

public class ArrayValueEffect extends TargetAction implements StreamReadable {

    private short cellIndex;
    private byte opType;
    private int operand;
    private int operandMask;

    @Override
    protected void apply(BaseActor actor, BaseActor target) {
        // A cellIndex outside the array, negative values included, throws
        // ArrayIndexOutOfBoundsException.
        target.unifiedCustomData[cellIndex] = EventOps.computeIntValue(opType, target.unifiedCustomData[cellIndex], operand, operandMask);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        cellIndex = in.readShort();
        opType = in.readByte();
        operand = in.readInt();
        operandMask = in.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
