/*
 * Rewrites one base-info entry of the second actor given to apply. The new value is computed from
 * the entry's current value, the operation code and the short min and max through
 * EventOps.computeIntValue.
 */
package app.action;

import app.gamelogic.EventOps;
import app.io.StreamReadable;
import script.TargetAction;
import app.view.BaseActor;
import java.io.DataInputStream;

public class BaseInfoAction extends TargetAction implements StreamReadable {

    private byte infoId;
    private byte operation;
    private short minValue;
    private short maxValue;

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void apply(BaseActor baseActor, BaseActor baseActor2) {
        // The int result is cast back to short, so a computed value outside the short range wraps
        // around.
        baseActor2.setBaseInfo(this.infoId, (short) EventOps.computeIntValue(this.operation, baseActor2.getBaseInfo(this.infoId), this.minValue, this.maxValue));
    }

    @Override
    public void readFrom(DataInputStream input) throws Exception {
        this.targetKey = input.readShort();
        this.infoId = input.readByte();
        this.operation = input.readByte();
        this.minValue = input.readShort();
        this.maxValue = input.readShort();
    }

}
