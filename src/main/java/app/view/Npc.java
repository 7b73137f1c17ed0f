/*
 * IdleActor subclass that only passes its scene to the parent constructor.
 */
package app.view;

import game.save.SceneManager;

public class Npc extends IdleActor
{
	
	public Npc(final SceneManager scene)
	{
		super(scene);
	}
}
