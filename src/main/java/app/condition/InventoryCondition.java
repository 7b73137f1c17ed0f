/*
 * Compares the flags of the actor's current frame against a quantity through MathUtil.compareInt,
 * with itemType as the comparison argument. The quantity is either a script constant or one of the
 * actor's customData entries.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.anim.Frame;
import app.events.MathUtil;
import app.view.BaseActor;

public class InventoryCondition extends Condition {

    private byte    itemType;
    private short   variable;
    private boolean useVariable;
    private short   constant;

    @Override
    protected boolean evaluate(BaseActor actor) {
        // When useVariable is set, variable indexes customData; otherwise the constant is used.
        final int checkQty = useVariable ? actor.customData[variable] : constant;
        final Frame frame = actor.getCurrentFrame(true);
        if (frame != null) {
            return MathUtil.compareInt(frame.getFlags(), itemType, checkQty);
        }
        // Without a current frame the condition fails.
        return false;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        itemType = in.readByte();
        // Both constant and variable are always read, whichever one useVariable selects.
        constant = in.readShort();
        useVariable = in.readBoolean();
        variable = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
