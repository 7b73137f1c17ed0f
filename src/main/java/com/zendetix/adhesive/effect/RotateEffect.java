/*
 * Moves a target by the speed held in its attribute 15. The engine's angle splits that speed into
 * a cosine part and a sine part, and each part is applied as a separate advance. Only the target
 * index is read from the stream.
 */
package com.zendetix.adhesive.effect;

import com.zendetix.adhesive.core.logic.Rule;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.view.Engine;
import com.zendetix.io.data.Loadable;

import java.io.DataInputStream;

public class RotateEffect extends Rule implements Loadable {
	@Override
	public final void read(DataInputStream in) throws Exception {
		targetIndex = in.readShort();
	}

	// moves the target along the engine's current angle, one axis after the other
	@Override
	protected final void applyRule(EntityContext source, EntityContext target) {
		// When the engine reports an angle of -1, the effect does nothing.
		final double degrees = Engine.getInstance().getAngle(); if (degrees == -1) return;
		final short cutterSpeed = target.attributes[15];
		// The casts truncate toward zero: a speed of 10 at 0 degrees gives a cosine part of 10 and
		// a sine part of 0, so the second advance uses distance 0 with attribute 16 set to 0.
		final int cosSpeed = (int)(cutterSpeed * Math.cos(Math.toRadians(degrees)));
		final int sinSpeed = (int)(cutterSpeed * Math.sin(Math.toRadians(degrees)));
		target.setDistance((short)Math.abs(cosSpeed));
		target.attributes[16] = cosSpeed > 0 ? (short)3 : (short)2; target.advance();
		target.setDistance((short)Math.abs(sinSpeed));
		target.attributes[16] = sinSpeed > 0 ? (short)1 : (short)0; target.advance();
	}
	@Override
	public String toString() { return(super.toString ()); }
}
