/*
 * Filter that EventLine.execute asks with its filter id before testing any condition.
 */
package game.script;

public interface EventChecker {
   boolean matches(int id, Event event);
}
