/*
 * Condition that tests one bit of an actor's flags against an expected state. The bit index is
 * split across two flag sets: checkFlag for indices below 32 and hasStatusFlag for 32 and above.
 */
package app.condition;

import script.Condition;
import app.view.BaseActor;

import java.io.DataInputStream;

/**
 * 测试对象中特定标志位状态的条件
 * 根据单个二进制标志是否匹配预期条件返回真或假
 */
public class FlagBitCondition extends Condition {
	private byte flagBit; // 要检查的标志位索引,32及以上检查高位标志
	private boolean expectedFlag; // 期望的标志状态,true时标志必须设置,false时标志必须清除

	/**
	 * 以检查特定标志位的形式评估条件
	 * 根据期望评估标志位状态并返回结果
	 * @param actor 要评估的对象
	 * @return 如果标志处于指定状态则为真
	 */
	@Override
	protected boolean evaluate(BaseActor actor) {
		// Example: flagBit 3 tests checkFlag(8), while flagBit 35 subtracts 32 and tests
		// hasStatusFlag(1 << 3), which is also 8.
		if (flagBit < 32) {
			return actor.checkFlag(1 << flagBit) == expectedFlag;
		} else {
			return actor.hasStatusFlag(1 << (flagBit - 32)) == expectedFlag;
		}
	}

	@Override
	public void readFrom(DataInputStream in) throws Exception {
		targetKey = in.readShort(); // 索引

		flagBit = in.readByte(); // 要测试的标志位索引
		expectedFlag = in.readBoolean();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
