/*
 * Script step that updates one stored value of an actor. It reads the actor's current value at
 * slot target, combines it through ValueCalculator.compute with valueType, value and extra, and
 * writes the result back to the same slot.
 */
package com.zendetix.adhesive.game.script.action;

import com.zendetix.adhesive.calc.ValueCalculator;
import com.zendetix.adhesive.game.script.Action;
import com.zendetix.adhesive.game.script.ScriptContext;
import com.zendetix.adhesive.game.world.Scene;
import com.zendetix.adhesive.game.world.actor.Actor;

import java.io.DataInputStream;

/**
 * 设置演员的值
 * 
 *
 */
public class SetActorValueAction extends Action {

	private short actorId;
	private byte target;
	private byte valueType;
	private int value;
	private int extra;
	
	/**
	 * 加载状态
	 * @param buf
	 */
	@Override
	public final void readState(DataInputStream buf) throws Exception {
		// The record is short, byte, byte, int, int, 12 bytes, read in this order.
		actorId = buf.readShort();
		target = buf.readByte();
		valueType = buf.readByte();
		value = buf.readInt();
		extra = buf.readInt();
	}

	/**
	 * 执行逻辑
	 * @param context	上下文
	 * @return
	 */
	@Override
	public final byte execute(ScriptContext context) {
		// The context must be an Actor, and its scene is used to look up the target actor.
		Scene scene = ((Actor)context).getScene();
		
		Actor actor = getActor(scene, actorId);
		actor.setValue(target,
				ValueCalculator.compute(valueType, actor.getValue(target), value, extra));
		
		return 0;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
