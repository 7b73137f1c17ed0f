package game.script.condition;

import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Condition;
import game.script.Event;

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
	public final void readFrom(DataInputStream buf) throws Exception {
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
	public final boolean check(Event context) {
		GameWorld scene = ((BaseActor)context).getBattle();
		// Only slot 9 of the actor's attributes is compared. The context must be a BaseActor.
		return getActor(scene, actorId).attributes[9] == expected;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
