/*
 * Script step that updates one global variable in place. It reads the current value, combines it
 * with a stored operand and operator through ValueCalculator.apply, and writes the result back.
 */
package com.zendetix.adhesive.game.script.action;

import com.zendetix.adhesive.calc.ValueCalculator;
import com.zendetix.adhesive.game.data.Variable;
import com.zendetix.adhesive.game.script.Action;
import com.zendetix.adhesive.game.script.ScriptContext;

import java.io.DataInputStream;

/**
 * 设置参数
 * 
 *
 */
public class SetVariableAction extends Action {

	private short variableId;
	private byte operand;
	private byte operator;
	
	/**
	 * 加载状态
	 * @param buf
	 */
	@Override
	public final void readState(DataInputStream buf) throws Exception {
		variableId = buf.readShort();
		operand = buf.readByte();
		operator = buf.readByte();
	}

	/**
	 * 执行逻辑
	 * @param context	上下文环境
	 * @return
	 */
	@Override
	public final byte execute(ScriptContext context) {
		// variableId indexes the variables array directly, and an id outside the array throws.
		Variable variable = (Variable)dataAddin.getVariables()[variableId];
		
		// The result is cast to short and wraps: 70000 becomes 4464, since 70000 - 65536 = 4464.
		variable.setValue((short)ValueCalculator.apply(operand, variable.getValue(), operator));

		return 0;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
