/*
 * Script condition comparing a system variable with a constant. readFrom takes a short variable
 * index, a byte compare mode and an int value. check looks the variable up in gameData on every
 * call and compares it through MathUtil.compareInt.
 */
package game.script.condition;

import app.events.MathUtil;
import game.data.VariableSlot;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

public class DataCompareCondition extends Condition {
    private short dataIndex;
    private byte compareMode;
    private int compareValue;

    public DataCompareCondition() {
    }

    @Override
    public void readFrom(DataInputStream input) throws Exception {
        this.dataIndex = input.readShort();
        this.compareMode = input.readByte();
        this.compareValue = input.readInt();
    }

    @Override
    public boolean check(Event runtime) {
        VariableSlot data = gameData.getSystemVariate(this.dataIndex);
        return MathUtil.compareInt(data.getValue(), this.compareMode, this.compareValue);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
