package com.zendetix.adhesive.game.script.condition;

import com.zendetix.adhesive.game.script.Condition;
import com.zendetix.adhesive.game.script.ScriptContext;
import com.zendetix.adhesive.game.world.Scene;
import com.zendetix.adhesive.game.world.actor.Actor;

import java.io.DataInputStream;

/**
 * 状态 条件
 * 
 *
 */
public class StatusCondition extends Condition {

	private short actorId;
	private short expected;
	
	/**
	 * 加载状态
	 * @param buf
	 */
	@Override
	public final void readState(DataInputStream buf) throws Exception {
		// The trailing byte must still be consumed so that the next record in the stream starts at
		// the right position.
		actorId = buf.readShort();
		expected = buf.readShort();
		
		// the trailing byte is read but not used
		buf.readByte();
	}

	/**
	 * 条件逻辑
	 * @param context	上下文
	 * @return
	 */
	@Override
	public final boolean evaluate(ScriptContext context) {
		Scene scene = ((Actor)context).getScene();
		// Only slot 9 of the actor's states is compared. The context must be an Actor.
		return getActor(scene, actorId).states[9] == expected;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
