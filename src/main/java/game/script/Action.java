/*
 * Base for script steps; execute returns the code that EventRunner.runNext acts on.
 */
package game.script;

public abstract class Action extends ScriptBase {
   public abstract byte execute(Event event);
}
