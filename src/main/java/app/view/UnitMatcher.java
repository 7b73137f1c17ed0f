/*
 * Predicate comparing two equipment instances; implementers decide what counts as a match.
 */
package app.view;

import game.data.EquipmentInstance;

public interface UnitMatcher
{
  public abstract boolean matches(EquipmentInstance paramEquipmentInstance1, EquipmentInstance paramEquipmentInstance2);
}
