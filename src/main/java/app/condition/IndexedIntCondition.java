package app.condition;

import script.Condition;
import app.events.MathUtil;
import app.view.BaseActor;

import java.io.DataInputStream;

/**
 * 根据整数值比较评估条件
 */
public class IndexedIntCondition extends Condition {
	private byte valueIndex; // 对象中要获取的整数值索引
	private int compareValue; // 与对象整数值比较的值
	private byte compareType; // 比较操作类型

	/**
	 * 根据整数值比较条件
	 * 获取指定索引的整数值并与比较值比较
	 * @param character 正在评估的对象
	 * @return 如果比较满足则返回true
	 */
	@Override
	protected boolean evaluate(BaseActor character) {
		// Unlike IndexedValueCondition, this uses getProperty and compares against a full int
		// constant.
		return MathUtil.compareInt(character.getProperty(valueIndex), compareType, compareValue);
	}

	@Override
	public void readFrom(DataInputStream in) throws Exception {
		// The stream order is the index short, the value index byte, the operator byte, then a
		// four-byte int.
		targetKey = in.readShort(); // 索引

		valueIndex = in.readByte();
		compareType = in.readByte();
		compareValue = in.readInt();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
