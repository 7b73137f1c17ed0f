package com.zendetix.adhesive.game.script.action;

import com.zendetix.adhesive.game.script.Action;
import com.zendetix.adhesive.game.script.ScriptContext;

import java.io.DataInputStream;

/**
 * 无操作
 * 
 *
 */
public class NoOpAction extends Action {

	/**
	 * 加载状态
	 * @param buf
	 */
	@Override
	public final void readState(DataInputStream buf) throws Exception {
		// Two shorts are skipped only to keep the stream aligned, and they are never stored.
		buf.readShort(); buf.readShort();
	}

	/**
	 * 执行逻辑
	 * @param context	上下文环境
	 * @return
	 */
	@Override
	public final byte execute(ScriptContext context) {
		return 0;
	}
	
	/**
	 * to string method
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
