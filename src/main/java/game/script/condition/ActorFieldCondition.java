package com.zendetix.adhesive.game.script.condition;

import com.zendetix.adhesive.game.script.Condition;
import com.zendetix.adhesive.game.script.ScriptContext;
import com.zendetix.adhesive.game.world.Scene;
import com.zendetix.adhesive.game.world.actor.Actor;
import com.zendetix.util.math.Operators;

import java.io.DataInputStream;

/**
 * 演员字段比较条件
 * 
 *
 */
public class ActorFieldCondition extends Condition {

	private short actorId;
	private short fieldIndex;
	private byte operator;
	private int value;
	
	/**
	 * 加载状态
	 * @param buf
	 */
	@Override
	public final void readState(DataInputStream buf) throws Exception {
		// The stream layout is actor ID, field index, operator, then a 4-byte comparison value.
		actorId = buf.readShort();
		fieldIndex = buf.readShort();
		operator = buf.readByte();
		value = buf.readInt();
	}

	/**
	 * 条件逻辑
	 * @param context	上下文
	 * @return
	 */
	@Override
	public final boolean evaluate(ScriptContext context) {
		Scene scene = ((Actor)context).getScene();
		
		// The field index is not range-checked, so an index outside attributes throws
		// ArrayIndexOutOfBoundsException.
		int actualValue = getActor(scene, actorId).attributes[fieldIndex];
		return Operators.compare(actualValue, operator, value);
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
