/*
 * Loads and owns an ordered array of condition entries. readState reads a short count, then
 * creates each entry with the shared script addin and lets it read its own data. The method
 * returns this, so it can be chained after construction.
 */
package com.zendetix.adhesive.game.script;

import com.zendetix.core.lang.Disposable;

import java.io.DataInputStream;

/**
 * 条件逻辑器集合
 * 
 *
 */
public final class ConditionGroup implements Disposable {
	
	/**
	 * 逻辑器集合
	 */
	private ConditionEntry[] conditions;
	
	/**
	 * 脚本插件
	 */
	private ScriptAddin scriptAddin;
	
	/**
	 * 构造方法
	 * @param scriptAddin
	 */
	protected ConditionGroup(ScriptAddin scriptAddin) {
		this.scriptAddin = scriptAddin;
	}
	
	/**
	 * 获取逻辑器集合
	 * @return
	 */
	public final ConditionEntry[] getConditions() {
		return conditions;
	}

	/**
	 * 加载数据
	 * @param buf
	 */
	protected final ConditionGroup readState(DataInputStream buf) throws Exception {
		short len = buf.readShort();
		
		// A count of 0 leaves an empty array rather than null.
		conditions = new ConditionEntry[len];
		for(int i=0;i<len;i++) {
			conditions[i] = new ConditionEntry(scriptAddin);
			conditions[i].readState(buf);
		}
		
		return this;
	}
	
	/**
	 * 资源释放
	 */
	@Override
	public final void dispose() {
		// The null checks let dispose run before readState or a second time without failing.
		if(conditions != null) {
			for(int i=0;i<conditions.length;i++) {
				if(conditions[i] != null) {
					conditions[i].dispose(); conditions[i] = null;
				}
			}
			conditions = null;
		}
	}
}
