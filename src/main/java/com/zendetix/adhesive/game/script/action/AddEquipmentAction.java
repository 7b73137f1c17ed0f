/*
 * Script step that gives the player a quantity of one equipment item. It does not use the context
 * and always reports 0.
 */
package com.zendetix.adhesive.game.script.action;

import com.zendetix.adhesive.game.script.Action;
import com.zendetix.adhesive.game.script.ScriptContext;
import com.zendetix.adhesive.game.world.Scene;

import java.io.DataInputStream;

/**
 * 添加装备
 * 
 *
 */
public class AddEquipmentAction extends Action {

	private short equipmentId;
	private short quantity;
	
	/**
	 * 加载状态
	 * @param buf
	 */
	@Override
	public final void readState(DataInputStream buf) throws Exception {
		// The first short is read and discarded so that the following fields stay aligned.
		buf.readShort();
		equipmentId = buf.readShort();
		quantity = buf.readShort();
	}

	/**
	 * 执行逻辑
	 * @param context	上下文环境
	 * @return
	 */
	@Override
	public final byte execute(ScriptContext context) {
		// The player comes from Scene's static accessor, so the step's context plays no part.
		Scene.getPlayer().addEquipment(equipmentId, quantity);
		return 0;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
