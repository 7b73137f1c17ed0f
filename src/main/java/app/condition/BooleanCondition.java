/*
 * Branch condition that holds when the actor's world reports its fixed state exactly as the stored
 * boolean expects. test first calls prepare on the actor, then asks getBattle().isFixed about that
 * same actor.
 */
package app.condition;

import script.BranchCondition;
import app.view.BaseActor;
import game.save.GameWorld;

import java.io.DataInputStream;

/**
 * 测试游戏世界中对象是否处于"固定(锁定)"状态的条件
 * [布尔条件] 用于检测世界中的某个对象是否被标记为固定状态
 * read()方法读取1个字节:期望的固定状态(true=必须固定,false=必须未固定)
 * test()方法通过游戏世界查询该对象的固定状态,判断其是否匹配期望值
 */
public class BooleanCondition extends BranchCondition {
	private boolean expected; // 期望的固定状态:true=必须已固定,false=必须未固定

	@Override
	public void refresh(BaseActor target) {
		super.refresh(target);
	}

	@Override
	public boolean test(BaseActor source) {
		prepare(source);
		GameWorld world = source.getBattle();
		return expected == world.isFixed(source);
	}

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		// Consumes one byte; DataInputStream turns any nonzero byte into true.
		expected = stream.readBoolean();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
