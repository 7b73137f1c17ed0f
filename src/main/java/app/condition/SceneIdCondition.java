/*
 * Branch condition comparing the current scene ID from GameContext's scene add-in with a stored
 * short through MathUtil.compareInt. It ignores the actor passed to test.
 */
package app.condition;

import script.BranchCondition;
import app.events.MathUtil;
import app.text.GameContext;
import app.view.BaseActor;

import java.io.DataInputStream;

/**
 * 将当前场景ID与指定值比较的条件
 */
public class SceneIdCondition extends BranchCondition {
	private short sceneId; // 要比较的场景ID
	private byte compareType; // 比较操作类型

	@Override
	public boolean test(BaseActor last) {
		return MathUtil.compareInt(GameContext.getInstance().getSceneAddin().getCurSceneId(), compareType, sceneId);
	}

	@Override
	public void readFrom(DataInputStream in) throws Exception {
		// Three bytes: the comparison type byte comes first, then the two-byte scene ID, the
		// reverse of the field order.
		compareType = in.readByte(); // 读取1个字节
		sceneId = in.readShort(); // 读取一个2字节短整型
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
