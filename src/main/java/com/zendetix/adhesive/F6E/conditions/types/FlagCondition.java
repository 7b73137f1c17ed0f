/*
 * Tests one flag bit on the target entity and passes only when that bit's state equals expected.
 * Bits below 32 go through checkFlag and the rest through checkExtFlag.
 */
package com.zendetix.adhesive.F6E.conditions.types;

import java.io.DataInputStream;

import com.zendetix.adhesive.F6E.conditions.ConditionBase;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;

public class FlagCondition extends ConditionBase {

    private byte flagBit;
    private boolean expected;

    @Override
    public final void read(DataInputStream in) throws Exception {
        // The stream order is index, flagBit, expected.
        this.index = in.readShort();
        this.flagBit = in.readByte();
        this.expected = in.readBoolean();
    }

    @Override
    protected final boolean evaluate(EntityContext entityContext) {
        if (flagBit < 32) {
            // For example, flagBit 5 checks mask 1 << 5, which is 32.
            if (entityContext.checkFlag(1 << flagBit) != expected) {
                return false;
            }
        } else {
            // bits from 32 on are held in the second flag set
            if (entityContext.checkExtFlag(1 << (flagBit - 32)) != expected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
