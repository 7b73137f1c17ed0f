package com.zendetix.adhesive.game.script.condition;

import com.zendetix.adhesive.game.script.Condition;
import com.zendetix.adhesive.game.script.ScriptContext;
import com.zendetix.adhesive.game.world.Scene;
import com.zendetix.adhesive.game.world.actor.Actor;
import com.zendetix.util.math.Operators;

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
	public final void readState(DataInputStream buf) throws Exception {
		// The stream layout is left operand, operator, right operand, compare op, third operand.
		// Which fields follow each flag decides how many bytes are read.
		leftId = buf.readShort();
		leftType = buf.readByte();
		leftIndex = buf.readShort();
		operator = buf.readByte();
		rightIsVariable = buf.readBoolean();
		// A variable operand uses 5 bytes (short, byte, short). A constant uses a 4-byte int. Only
		// one of the two field sets is filled.
		if(rightIsVariable) {
			rightId = buf.readShort();
			rightType = buf.readByte();
			rightIndex = buf.readShort();
		}else {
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
	public final boolean evaluate(ScriptContext context) {
		// The context must be an Actor, or the cast throws ClassCastException.
		Scene scene = ((Actor)context).getScene();
		
		int leftOp = getOperandValue(scene, leftId, leftType, leftIndex);
		int rightOp = rightIsVariable ? getOperandValue(scene, rightId, rightType, rightIndex) : rightConstant;
		int thirdOp = thirdIsVariable ? getOperandValue(scene, thirdId, thirdType, thirdIndex) : thirdConstant;
		
		// Computes (left op right), then compares that result with the third operand. For example,
		// with left 3, operator "+", right 4, compare "==" and third 7, the result is true.
		int tempVal = Operators.calculate(leftOp, operator, rightOp);
		return Operators.compare(tempVal, compareOp, thirdOp);
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
