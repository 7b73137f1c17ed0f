/*
 * Reads a comparison from a stream and passes when Comparator.check on a value and a mask equals
 * expected. The value comes from a constant or, when useIndex is set, from the entity's values
 * array.
 */
package com.zendetix.adhesive.F6E.conditions.types;

import java.io.DataInputStream;

import com.zendetix.adhesive.F6E.conditions.ConditionBase;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.core.util.Comparator;

public class ComparisonCondition extends ConditionBase {

    private short constant;
    private short mask;
    private boolean useIndex;
    private short index3;
    private boolean expected;

    @Override
    public final void read(DataInputStream in) throws Exception {
        // The stream order is useIndex, index, index3, constant, mask, expected, and every field
        // is read even when unused.
        useIndex = in.readBoolean();
        index = in.readShort();
        index3 = in.readShort();
        constant = in.readShort();
        mask = in.readShort();
        expected = in.readBoolean();
    }

    @Override
    protected final boolean evaluate(EntityContext entityContext) {
        int val;
        if (useIndex) {
            // index3 must lie within values, or this throws ArrayIndexOutOfBoundsException.
            val = entityContext.values[index3];
        } else {
            val = constant;
        }
        // With expected false the result is inverted, so the condition passes when check returns
        // false.
        return Comparator.check(val, mask) == expected;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
