package com.zendetix.adhesive.game.script;

/**
 * 条件逻辑器
 *
 */
public abstract class Condition extends ConditionBase {

	/**
	 * 逻辑方法
	 * @param context	上下文
	 * @return
	 */
	public abstract boolean evaluate(ScriptContext context);
}
