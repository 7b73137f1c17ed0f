/*
 * Checks the target entity's current frame index with Comparator.compare, taking mask and a value
 * read from the stream. The value is a constant or, when useIndex is set, an entry of the entity's
 * values array.
 */
package com.zendetix.adhesive.F6E.conditions.types;

import java.io.DataInputStream;

import com.zendetix.adhesive.game.anim.Frame;
import com.zendetix.adhesive.F6E.conditions.ConditionBase;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.core.util.Comparator;

public class FrameCondition extends ConditionBase {

    private byte mask;
    private short constant;
    private boolean useIndex;
    private short index4;

    @Override
    public final void read(DataInputStream in) throws Exception {
        // The stream order is index, mask, constant, useIndex, index4.
        index = in.readShort();
        mask = in.readByte();
        constant = in.readShort();
        useIndex = in.readBoolean();
        index4 = in.readShort();
    }

    @Override
    protected final boolean evaluate(EntityContext entityContext) {
        int val;
        if (useIndex) {
            // The value is fetched before the frame check, so an out-of-range index4 throws even
            // when the entity has no frame.
            val = entityContext.values[index4];
        } else {
            val = constant;
        }

        Frame frame = entityContext.getFrame();
        // An entity with no frame fails, whatever the mask or value.
        if (frame == null) {
            return false;
        }
        // compare receives the frame index first, then mask, then the chosen value.
        return Comparator.compare(frame.getIndex(), mask, val);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
