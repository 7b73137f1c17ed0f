/*
 * Condition that compares one numbered attribute of an actor with a constant. The actor is
 * resolved through the battle world of the context actor, and MathUtil.compareInt applies the
 * stored operator.
 */
package game.script.condition;

import app.events.MathUtil;
import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Condition;
import game.script.Event;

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
	public final void readFrom(DataInputStream buf) throws Exception {
		// The record is short, short, byte, int, 9 bytes.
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
	public final boolean check(Event context) {
		GameWorld scene = ((BaseActor)context).getBattle();
		
		// fieldIndex indexes the attributes array directly, and an index out of range throws.
		int actualValue = getActor(scene, actorId).attributes[fieldIndex];
		return MathUtil.compareInt(actualValue, operator, value);
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
