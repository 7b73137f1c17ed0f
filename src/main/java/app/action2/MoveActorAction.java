/*
 * Loads a script step that moves one actor to a point at a given speed. The step resolves the
 * actor through the battle world of the running event's actor, then calls moveTo.
 */
package app.action2;

import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;

import java.io.DataInputStream;

/**
 * 移动演员
 * 
 *
 */
public class MoveActorAction extends Action {

	private short actorId;
	private float x;
	private float y;
	private short speed;
	
	/**
	 * 加载状态
	 * @param buf
	 */
	@Override
	public final void readFrom(DataInputStream buf) throws Exception {
		// The record is short, float, float, short in that order, 12 bytes in all, so reordering
		// these reads misaligns every later record.
		actorId = buf.readShort();
		x = buf.readFloat();
		y = buf.readFloat();
		speed = buf.readShort();
	}

	/**
	 * 执行逻辑
	 * @param context	上下文环境
	 * @return
	 */
	@Override
	public final byte execute(Event context) {
		// The context must be a BaseActor, or the cast fails.
		GameWorld scene = ((BaseActor)context).getBattle();
		
		BaseActor actor = getActor(scene, actorId);
		actor.moveTo(x, y, speed);
		
		return 0;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
