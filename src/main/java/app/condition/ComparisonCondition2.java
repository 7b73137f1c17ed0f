/*
 * Condition that holds when the actor is, or is not, the battle's selected object, as the stored
 * flag asks. Selection is tested by reference identity, not by equals.
 */
package app.condition;

import script.Condition;
import app.view.BaseActor;

import java.io.DataInputStream;

/**
 * 检查对象是否为游戏世界中当前选中对象的条件
 */
public class ComparisonCondition2 extends Condition {
	private boolean expectedEqual; // 是否期望该对象就是当前选中对象

	/**
	 * 根据对象是否为游戏世界中的选中对象来评估条件
	 * @param entity 要评估的对象
	 * @return 如果选中状态与期望相符则为真
	 */
	@Override
	protected boolean evaluate(BaseActor entity) {
		// 检查当前选中的对象是否就是该对象
		boolean isSelected = entity.getBattle().getSelected() == entity;

		// 期望的选中状态
		boolean isEqualForMatching = expectedEqual;

		return isSelected == isEqualForMatching;
	}

	@Override
	public void readFrom(DataInputStream in) throws Exception {
		// Stream layout is a two-byte targetKey followed by one boolean byte.
		targetKey = in.readShort();

		expectedEqual = in.readBoolean();
	}
}
