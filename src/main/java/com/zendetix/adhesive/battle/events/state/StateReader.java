/*
 * Reads three ints from a stream as an x offset, a y offset and a depth, then applies them to the
 * destination unit state while ignoring the source.
 */
package com.zendetix.adhesive.battle.events.state;

import com.zendetix.adhesive.battle.events.units.UnitState;
import java.io.DataInputStream;

public final class StateReader extends StateCommand
{
    private int offsetX;
    private int offsetY;
    private int depth;

    @Override
    public final void readState(DataInputStream input)
    throws Exception {
        // The reads must stay in this order, x, y, then depth, because the stream carries no
        // labels.
        this.offsetX = input.readInt();
        this.offsetY = input.readInt();
        this.depth = input.readInt();
    }

    @Override
    public final void apply(UnitState src, UnitState dst){
       dst.applyOffset(this.offsetX, this.offsetY, this.depth);
    }
}
