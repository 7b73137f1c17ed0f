/*
 * Condition built from three operands. It combines the left operand with the right one through
 * operator using MathUtil.calculateInt, then compares the result with the third operand through
 * compareOp. The left operand is always a lookup through evaluate. The right and third operands
 * are each either a lookup or an int constant, as their flags choose. Each lookup passes an id, a
 * type and an index to the inherited evaluate with the context's battle world.
 */
package game.script.condition;

import app.events.MathUtil;
import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Condition;
import game.script.Event;

import java.io.DataInputStream;

/**
 * 比较逻辑
 * 
 *
 */
public class CompareCondition extends Condition {

	private short leftId;
	private byte leftType;
	private short leftIndex;
	private byte operator;
	private boolean rightIsVariable;
	private short rightId;
	private byte rightType;
	private short rightIndex;
	private int rightConstant;
	private byte compareOp;
	private boolean thirdIsVariable;
	private short thirdId;
	private byte thirdType;
	private short thirdIndex;
	private int thirdConstant;
	
	/**
	 * 加载状态
	 * @param buf
	 */
	@Override
	public final void readFrom(DataInputStream buf) throws Exception {
		// The record has variable length. Each flagged operand takes 5 bytes as a lookup (short,
		// byte, short) or 4 bytes as a constant, so the flag must be read before its fields.
		leftId = buf.readShort();
		leftType = buf.readByte();
		leftIndex = buf.readShort();
		operator = buf.readByte();
		rightIsVariable = buf.readBoolean();
		if(rightIsVariable) {
			rightId = buf.readShort();
			rightType = buf.readByte();
			rightIndex = buf.readShort();
		}else {
			// When an operand is a constant, its lookup fields are left unset and ignored. When it
			// is a lookup, the constant is left unset and ignored.
			rightConstant = buf.readInt();
		}
		compareOp = buf.readByte();
		thirdIsVariable = buf.readBoolean();
		if(thirdIsVariable) {
			thirdId = buf.readShort();
			thirdType = buf.readByte();
			thirdIndex = buf.readShort();
		}else {
			thirdConstant = buf.readInt();
		}
	}

	/**
	 * 条件逻辑
	 * @param context	上下文
	 * @return
	 */
	@Override
	public final boolean check(Event context) {
		// The context must be a BaseActor, or the cast throws ClassCastException.
		GameWorld scene = ((BaseActor)context).getBattle();
		
		// The left operand has no flag and is always looked up.
		int leftOp = evaluate(scene, leftId, leftType, leftIndex);
		int rightOp = rightIsVariable ? evaluate(scene, rightId, rightType, rightIndex) : rightConstant;
		int thirdOp = thirdIsVariable ? evaluate(scene, thirdId, thirdType, thirdIndex) : thirdConstant;
		
		// The combination is computed first and only then compared. For example, with left 10 and
		// constant right 5, the result of 10 and 5 under operator is compared with the third
		// operand under compareOp.
		int tempVal = MathUtil.calculateInt(leftOp, operator, rightOp);
		return MathUtil.compareInt(tempVal, compareOp, thirdOp);
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
