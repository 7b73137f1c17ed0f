/*
 * Supplies the Condition or Action for an id that EventLine.load reads, before readFrom fills it.
 */
package game.script;

import util.Releasable;

public interface ScriptFactory extends Releasable {
   Condition getCondition(int index);

   Action getAction(int index);
}
