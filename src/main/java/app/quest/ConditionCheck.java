/*
 * Releasable predicate evaluated over a variable argument list to gate activation.
 */
package app.quest;

import util.Releasable;

public interface ConditionCheck extends Releasable
{
	boolean check(Object... args);
}
