/*
 * Contract for building a scene's actor from a class id and init value, plus a generic produce
 * call by index.
 */
package app.view;

import game.save.SceneManager;

/**
 * Builds the actors of a scene from their class id (the scene add-in's actor factory).
 */
public interface ElementFactory
{
	public BaseActor createElement(SceneManager scene, short classID, short monInit);

	public Object produce(int i, Object... args);
}
