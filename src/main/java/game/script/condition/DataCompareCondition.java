package com.zendetix.adhesive.engine.script.condition;

import com.zendetix.adhesive.engine.asset.ValueEntry;
import com.zendetix.adhesive.engine.script.Condition;
import com.zendetix.adhesive.engine.script.ScriptContext;
import com.zendetix.adhesive.manager.PageManager;
import com.zendetix.core.util.BitSet;

import java.io.DataInputStream;

public class DataCompare extends Condition {
    private short dataIndex;
    private byte compareMode;
    private int compareValue;

    public DataCompare() {
    }

    @Override
    public void load(DataInputStream input) throws Exception {
        this.dataIndex = input.readShort();
        this.compareMode = input.readByte();
        this.compareValue = input.readInt();
    }

    @Override
    public boolean evaluate(ScriptContext runtime) {
        ValueEntry data = (ValueEntry)
                PageManager.getInstance().getGameDataAddin().getEntries()[this.dataIndex];
        return BitSet.compare(data.getValue(), this.compareMode, this.compareValue);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
