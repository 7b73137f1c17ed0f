package com.zendetix.adhesive.engine.trigger.impl;

import com.zendetix.adhesive.engine.trigger.ActorTrigger;
import com.zendetix.adhesive.engine.world.actor.Actor;
import com.zendetix.core.io.Loadable;

import java.io.DataInputStream;

public class ActorSetTrigger extends ActorTrigger implements Loadable {
	private boolean useSlot;
	private int value;

	public ActorSetTrigger() {
	}

	@Override
	public void load(DataInputStream input) throws Exception {
		this.actorSlot = input.readShort();
		this.useSlot = input.readBoolean();
		this.value = input.readInt();
	}

	@Override
	protected void applyTo(Actor origActor, Actor actor) {
		if (this.useSlot)
			actor.setState(actor.values[this.value]);
		else
			actor.setState(this.value);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
