/*
 * Single-method test of whether two Slot values match each other.
 */
package com.zendetix.adhesive.battle.units;

import com.zendetix.adhesive.battle.data.Slot;

public interface PairComparator
{
    public abstract boolean matches(Slot origin, Slot other);
}
