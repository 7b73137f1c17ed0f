package app.condition;

import script.Condition;
import app.view.BaseActor;

import java.io.DataInputStream;

/**
 * 通过检查对象标志位评估状态条件
 * [状态位条件] 组合两项检查:
 *
 * 1. **标志位索引**(bitIndex):
 *    - 0: 位0(0x1)未设置
 *    - 1: 位1(0x2)已设置
 *    - 2: 位2(0x4)已设置
 *
 * 2. **状态类型**(stateType):
 *    - 0: 始终成立
 *    - 1: 0x10 或 0x40 已设置
 *    - 2: 0x20 或 0x80 已设置
 *    - 3: 0x20 已设置
 *    - 4: 0x80 已设置
 *    - 5: 0x10 已设置
 *    - 6: 0x40 已设置
 */
public class StateBitCondition extends Condition {
	/**
	 * The combined check is compared with this value, so false inverts the whole condition rather
	 * than each part.
	 */
	private boolean requireSet; // 两项检查同时成立时的期望结果
	private byte bitIndex; // 要检查的标志位索引(复合字节的个位数字)
	private byte stateType; // 状态类型(复合字节的十位数字)

	/**
	 * 先按标志位索引检查对象标志位,再按状态类型检查对象标志位
	 * @param subject 须评估的对象
	 * @return 两项检查的组合结果与期望值相等时返回真
	 */
	@Override
	protected boolean evaluate(BaseActor subject) {
		// ===== 步骤1: 标志位索引检查 =====
		int objectState = (subject.attributes[19] << 16) | (subject.attributes[18] & 0xffff); // 对象当前标志位 (the flag word checkFlag reads)
		boolean stateMatches = true; // 状态类型是否匹配
		byte chk = 0; // 位检查结果

		// Any bit index outside 0..2 leaves chk at 0, so the combined check is false and only
		// requireSet == false can pass.
		switch (bitIndex) { // 根据位索引选择要检查的标志位
		case 0: // 位0未设置
			chk = (byte) ((objectState & 1) == 0 ? 1 : 0);
			break;
		case 1: // 位1已设置
			chk = (byte) ((objectState & 2) != 0 ? 1 : 0);
			break;
		case 2: // 位2已设置
			chk = (byte) ((objectState & 4) != 0 ? 1 : 0);
			break;
		default:
			chk = 0;
			break;
		}

		// ===== 步骤2: 状态类型检查 =====
		switch (stateType) {
		case 0: // 始终成立
			stateMatches = true;
			break;

		case 1: // 0x10 或 0x40
			stateMatches = ((objectState & 16) != 0 || (objectState & 64) != 0);
			break;

		case 2: // 0x20 或 0x80
			stateMatches = ((objectState & 32) != 0 || (objectState & 128) != 0);
			break;

		case 3: // 0x20
			stateMatches = (objectState & 32) != 0;
			break;

		case 4: // 0x80
			stateMatches = (objectState & 128) != 0;
			break;

		case 5: // 0x10
			stateMatches = (objectState & 16) != 0;
			break;

		case 6: // 0x40
			stateMatches = (objectState & 64) != 0;
			break;

		// An unknown state type can never make the combined check true.
		default: // 未知状态类型不匹配
			stateMatches = false;
			break;
		}

		// ===== 步骤3: 最终判定 =====
		// 两项检查都成立时结果为真,再与期望结果比较
		return requireSet == (chk != 0 && stateMatches != false);
	}

	/**
	 * @param in 从游戏数据流读取的输入流
	 */
	@Override
	public void readFrom(DataInputStream in) throws Exception {
		// 第1步：读取索引
		targetKey = in.readShort();

		// 第2步：读取期望结果（true vs. false）
		requireSet = in.readBoolean();

		// 第3步：从复合字节拆包状态类型和位索引
		byte flags = in.readByte();
		// One byte packs two decimal digits. For example, 21 gives stateType 2 and bitIndex 1, and
		// 35 gives bitIndex 5, which hits the default branch.
		stateType = (byte) (flags / 10); // 十位数字 = 状态类型
		// Java division truncates toward zero, so a negative byte gives negative digits. For
		// example, -13 gives -1 and -3, and both hit the default branches.
		bitIndex = (byte) (flags - stateType * 10); // 个位数字 = 位索引
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
