/*
 * Builds actions and conditions from integer type codes, and can itself be reset.
 */
package com.zendetix.adhesive.sxi0.rule;

import com.zendetix.core.lifecycle.Resettable;

public interface RuleFactory extends Resettable {
   Action createAction(int type);

   Condition createCondition(int type);
}
