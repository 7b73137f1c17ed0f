/*
 * Script step that sets the engine's frame rate to a value loaded from the script.
 */
package com.zendetix.adhesive.game.script.action;

import com.zendetix.adhesive.engine.Engine;
import com.zendetix.adhesive.game.script.Action;
import com.zendetix.adhesive.game.script.ScriptContext;

import java.io.DataInputStream;

/**
 * 设置帧数
 * 
 *
 */
public class SetFpsAction extends Action {

	private byte fps;
	
	/**
	 * 加载状态
	 * @param buf
	 */
	@Override
	public final void readState(DataInputStream buf) throws Exception {
		// The rate is a signed byte, so only -128 to 127 can be stored.
		fps = buf.readByte();
	}

	/**
	 * 执行逻辑
	 * @param context	上下文环境
	 * @return
	 */
	@Override
	public final byte execute(ScriptContext context) {
		Engine.getInstance().setFps(fps);
		return 0;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
