/*
 * Entity with no behaviour: updates do nothing, it has no layers, cloning returns null, and
 * copying leaves it unchanged.
 */
package com.zendetix.adhesive.battle.units;

import com.zendetix.adhesive.battle.events.Battle;

public final class NullEffect extends Entity
{
    public NullEffect(Battle instance)
    {
        super(instance);
    }

    @Override
    public final void updateAlive() {
    }
    @Override
    public final byte[][] getLayers()
    {
        return null;
    }
    @Override
    public final Object clone()
    {
        // Callers that clone this object get null, not a copy.
        return null;
    }
    @Override
    public final void copyFrom(UnitState state)
    {
        // no internal state to copy
    }
}
