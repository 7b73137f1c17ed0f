/*
 * Reads a byte slot, a mask and an int expected value. evaluate fetches the target entity's value
 * at that slot and passes it with mask and expected to Comparator.compare.
 */
package com.zendetix.adhesive.F6E.conditions.types;

import java.io.DataInputStream;

import com.zendetix.adhesive.F6E.conditions.ConditionBase;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.core.util.Comparator;

public class IndexedValueCondition extends ConditionBase {

    private byte index2;
    private byte mask;
    private int expected;

    @Override
    public final void read(DataInputStream in) throws Exception {
        // The stream order is index, index2, mask, expected, where expected is a full four-byte
        // int.
        index = in.readShort();
        index2 = in.readByte();
        mask = in.readByte();
        expected = in.readInt();
    }

    @Override
    protected final boolean evaluate(EntityContext entityContext) {
        // index2 is a signed byte widened to int, so a stored 0xFF arrives as slot -1.
        int val = entityContext.getValue((int) index2);
        return Comparator.compare(val, mask, expected);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
