/*
 * Base for script tests that EventLine combines with AND or OR logic.
 */
package game.script;

public abstract class Condition extends ScriptBase {
   public abstract boolean check(Event event);
}
