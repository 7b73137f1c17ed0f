/*
 * Condition that fetches one actor value through getValueOf(0, valueIndex) and compares it with a
 * stored short, using MathUtil.compareInt and a stored comparison type.
 */
package app.condition;

import script.Condition;
import app.events.MathUtil;
import app.view.BaseActor;

import java.io.DataInputStream;

/**
 * 根据单个字节值与对象的值比较评估条件
 */
public class IndexedValueCondition extends Condition {
	private byte valueIndex; // 对象中要获取的字节值索引
	private short compareValue; // 与对象字节值比较的短值
	private byte compareType; // 比较操作类型

	/**
	 * 根据单个字节值比较条件
	 * 获取指定索引的字节值并与比较值比较
	 * @param character 正在评估的对象
	 * @return 如果比较满足则返回真
	 */
	@Override
	protected boolean evaluate(BaseActor character) {
		return MathUtil.compareInt(character.getValueOf(0, valueIndex), compareType, compareValue);
	}

	@Override
	public void readFrom(DataInputStream in) throws Exception {
		// Reads six bytes: short targetKey, byte valueIndex, byte compareType, then short
		// compareValue. compareType comes before compareValue even though the fields are declared
		// the other way round.
		targetKey = in.readShort();

		valueIndex = in.readByte();
		compareType = in.readByte();
		compareValue = in.readShort();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
