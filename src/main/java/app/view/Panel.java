/*
 * Idle actor that adds nothing to its base class.
 */
package app.view;

import game.save.SceneManager;

/**
 * Idle actor that other actors bind to as their secondary binding (binding type 2).
 */
public class Panel extends IdleActor
{
	
	public Panel(final SceneManager scene)
	{
		super(scene);
	}
}
