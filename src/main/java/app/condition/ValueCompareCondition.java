package app.condition;

import script.BranchCondition;
import app.events.MathUtil;
import app.view.BaseActor;
import game.data.StreamRecord;
import game.data.VariableSlot;

import java.io.DataInputStream;

/**
 * 针对系统变量评估数值比较的条件
 */
public class ValueCompareCondition extends BranchCondition {
	private byte compareType; // 比较类型
	private short valueIndex; // 系统变量数组中要检查的变量索引
	private int compareValue; // 与变量值进行比较的常量值

	/**
	 * 为关联的分支准备条件
	 * @param target 正在评估分支的对象
	 */
	@Override
	public void refresh(BaseActor target) {
		super.refresh(target);
	}

	/**
	 * 根据指定的数值标准评估条件
	 * 将选定的变量值与比较常量进行比较
	 * @param lhs 正在评估的主对象(为保持签名一致性保留)
	 * @return 如果变量值满足比较条件则返回真,否则返回假
	 */
	@Override
	public boolean test(BaseActor lhs) {
		// 获取系统变量数组
		StreamRecord[] systemVariables = resources.getSystemVariables();
		// When there are no system variables the condition is false. An index outside the array
		// throws instead.
		if (systemVariables != null) {
			// 从系统变量数组获取当前值
			int currentValue = ((VariableSlot) systemVariables[valueIndex]).getValue();
			// 使用指定的运算符执行数值比较
			return MathUtil.compareInt(currentValue, compareType, compareValue);
		}
		// 如果系统变量不可用则返回假
		return false;
	}

	// ========== 数据流序列化 ==========

	/**
	 * 从游戏数据流读取条件参数
	 * 解析: valueIndex → compareType → compareValue
	 * @param in 从游戏数据流读取的输入流
	 * @throws Exception 如果数据流读取失败
	 */
	@Override
	public void readFrom(DataInputStream in) throws Exception {
		// The stream order is a short index, a byte operator and an int constant. The data must
		// keep this order.
		valueIndex = in.readShort(); // 读取1个short
		compareType = in.readByte(); // 读取1个byte
		compareValue = in.readInt(); // 读取1个int
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
