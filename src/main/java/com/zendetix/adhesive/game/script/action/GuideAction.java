/*
 * Script step that runs the engine's guide addin. Its record carries no data, so readState reads
 * nothing.
 */
package com.zendetix.adhesive.game.script.action;

import com.zendetix.adhesive.engine.Engine;
import com.zendetix.adhesive.game.script.Action;
import com.zendetix.adhesive.game.script.ScriptContext;

import java.io.DataInputStream;

/**
 * 引导
 * 
 *
 */
public class GuideAction extends Action {

	/**
	 * 加载状态
	 * @param buf
	 */
	@Override
	public final void readState(DataInputStream buf) throws Exception {
	}

	/**
	 * 执行逻辑
	 * @param context	上下文环境
	 * @return
	 */
	@Override
	public final byte execute(ScriptContext context) {
		// The guide addin is fetched from the engine singleton on each run.
		Engine.getInstance().getGuideAddin().execute();
		return 0;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
