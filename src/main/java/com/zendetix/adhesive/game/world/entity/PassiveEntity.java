/*
 * Base for entities that never interact: test is final and returns false, apply is empty and clone
 * gives null, while createPlanes returns four planes with only the first holding tile data.
 */
package com.zendetix.adhesive.game.world.entity;

import com.zendetix.adhesive.game.world.TileSource;

public abstract class PassiveEntity extends Entity {

	public PassiveEntity(TileSource tileSource) {
		super(tileSource);
	}

	@Override
	public byte[][] createPlanes() {
		byte[][] bytes = new byte[4][];
		bytes[0] = tileData;
		bytes[1] = null;
		bytes[2] = new byte[0];
		bytes[3] = new byte[0];
		return bytes;
	}

	@Override
	public Object clone() {
		return null;
	}

	@Override
	public final boolean test(Entity other, byte item) {
		return false;
	}

	@Override
	public void apply(Entity other) {
	}
}
