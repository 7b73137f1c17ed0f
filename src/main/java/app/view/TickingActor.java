/*
 * ActorBase subclass whose update calls only updateMovers, not the parent update.
 */
package app.view;

import game.save.SceneManager;

public class TickingActor extends ActorBase
{
	
	public TickingActor(final SceneManager scene)
	{
		super(scene);
	}
	
	@Override
	public void update()
	{
		updateMovers();
	}
}
