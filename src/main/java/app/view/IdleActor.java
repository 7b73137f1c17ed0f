/*
 * Actor whose update and collision handlers do nothing; Npc and SimpleActor extend it without
 * adding behaviour.
 */
package app.view;

import game.save.SceneManager;

public class IdleActor extends ActorBase
{
	
	public IdleActor(final SceneManager scene)
	{
		super(scene);
	}
	
	@Override	
	public void update() {}
	
	@Override
	public Object clone()
	{
		return null;
	}

	@Override
	public byte[][] getSaveBlocks()
	{
		return null;
	}

	@Override
	public void onCollide() {}
}
