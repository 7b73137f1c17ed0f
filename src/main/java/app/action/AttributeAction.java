/*
 * Updates one numeric property of the second actor given to apply. The new value comes from
 * EventOps.computeIntValue, which is given the loaded operation code, the property's current value
 * and the loaded min and max.
 */
package app.action;

import app.gamelogic.EventOps;
import app.io.StreamReadable;
import script.TargetAction;
import app.view.BaseActor;
import java.io.DataInputStream;

public class AttributeAction extends TargetAction implements StreamReadable {

    private byte attributeId;
    private byte operation;
    private int minValue;
    private int maxValue;

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void apply(BaseActor baseActor, BaseActor baseActor2) {
        // Attribute id 18 does not go through the int property table. It updates the vertical
        // speed instead, as a double computed by computeDoubleValue from the same operation and
        // bounds.
        if (this.attributeId != 18) {
            int statValue = baseActor2.getProperty(this.attributeId);
            baseActor2.setProperty(this.attributeId, EventOps.computeIntValue(this.operation, statValue, this.minValue, this.maxValue));
        } else {
            baseActor2.setVSpeed(EventOps.computeDoubleValue(this.operation, baseActor2.getVSpeed(), this.minValue, this.maxValue));
        }
    }

    @Override
    public void readFrom(DataInputStream input) throws Exception {
        // The stream layout is short key, byte attribute, byte operation, then two ints for min
        // and max.
        this.targetKey = input.readShort();
        this.attributeId = input.readByte();
        this.operation = input.readByte();
        this.minValue = input.readInt();
        this.maxValue = input.readInt();
    }

}
