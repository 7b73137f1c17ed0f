/*
 * Abstract actor over BaseActor that refuses every target and ignores collisions; subclasses
 * supply update behaviour, and save blocks here use DEFAULT_TYPES.
 */
package app.view;

import game.save.SceneManager;

public abstract class ActorBase extends BaseActor
{
	
	public ActorBase(final SceneManager scene)
	{
		super(scene);
	}
	
	@Override
	public Object clone()
	{
		return null;
	}

	@Override
	public byte[][] getSaveBlocks()
	{
		// Four blocks: the default type table, a null block, and two empty arrays.
		return new byte[][]{DEFAULT_TYPES,null,new byte[0],new byte[0]};
	}

	@Override
	public final boolean canTarget(final BaseActor actor,final byte id)
	{
		return false;
	}

	@Override
	public void onCollide() {}
}
