/*
 * Releasable callback told a group id when that group completes.
 */
package app.quest;

import util.Releasable;

public interface StepListener extends Releasable
{
	void onStep(int num);
}
