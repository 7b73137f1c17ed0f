/*
 * Once no pending action remains, each update asks the engine to switch to state 1.
 */
package app.engine;

import app.text.GameContext;
import app.text.GameEngine;

public class AdvanceTimer extends GroupActor {
	@Override
	public void update() {
		boolean inchang = hasPending();
		if (inchang)// action is doing
			return;
		GameEngine engine = GameContext.getEngine();
		engine.switchState(1);
	}
}
