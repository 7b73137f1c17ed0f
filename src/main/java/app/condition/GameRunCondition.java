/*
 * Branch condition that reads one boolean and compares it with GameContext's game-run state in
 * test. It holds when the two differ, so a stored false matches a running game and true matches a
 * game that is not running.
 */
package app.condition;

import script.BranchCondition;
import app.text.GameContext;
import app.view.BaseActor;

import java.io.DataInputStream;

/**
 * 测试游戏流是否处于活跃游戏运行状态的条件
 */
public class GameRunCondition extends BranchCondition {
	private boolean expectedRunning; // 游戏运行状态与此值不同时条件成立

	@Override
	public boolean test(BaseActor last) {
		return GameContext.getInstance().isInStateGameRun() != expectedRunning;
	}

	@Override
	public void readFrom(DataInputStream in) throws Exception {
		expectedRunning = in.readBoolean();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
