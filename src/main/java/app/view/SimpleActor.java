/*
 * IdleActor subclass that only passes its scene to the parent.
 */
package app.view;

import game.save.SceneManager;

public class SimpleActor extends IdleActor
{
	
	public SimpleActor(final SceneManager scene)
	{
		super(scene);
	}
}
