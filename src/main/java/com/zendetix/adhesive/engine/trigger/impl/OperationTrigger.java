/*
 * For an actor whose scene finds a parent, moves the parent to tile coordinates held in two of the
 * parent's value slots and then sets or clears flag 16, marking the tile grid when it is set. It
 * then writes into the parent's target slot the result of an operation on the actor's own value at
 * that slot. When there is no parent, nothing happens.
 */
package com.zendetix.adhesive.engine.trigger.impl;

import com.zendetix.adhesive.engine.map.TileGrid;
import com.zendetix.adhesive.engine.trigger.ActorTrigger;
import com.zendetix.adhesive.engine.world.actor.Actor;
import com.zendetix.adhesive.math.Operations;
import com.zendetix.core.io.Loadable;

import java.io.DataInputStream;

public class OperationTrigger extends ActorTrigger implements Loadable {
	private byte operation;
	private short targetSlot;
	private int operandA;
	private int operandB;
	private boolean resetFlag;
	private short xSlot;
	private short sourceSlot;

	public OperationTrigger() {
	}

	@Override
	public void load(DataInputStream input) throws Exception {
		this.actorSlot = input.readShort();
		this.targetSlot = input.readShort();
		this.operation = input.readByte();
		this.operandA = input.readInt();
		this.operandB = input.readInt();
		this.resetFlag = input.readBoolean();
		this.xSlot = input.readShort();
		this.sourceSlot = input.readShort();
	}

	@Override
	protected void applyTo(Actor origActor, Actor actor) {
		Actor parent = actor.getScene().findParent(actor);
		if (parent != null) {
			TileGrid tileGrid = actor.getTileGrid();
			short tileX = (short) parent.values[this.xSlot];
			short tileY = (short) parent.values[this.sourceSlot];
			parent.moveTo(tileX, tileY);
			if(this.resetFlag) {
				parent.setFlag(16);
				// With flag 1 set, the direction is 0 for facing 0 and 1 for any other facing;
				// without flag 1 it is 2.
				byte direction;
				if(parent.checkFlag(1))
					direction = parent.getFacing() == 0 ? (byte) 0 : (byte) 1;
				else 
					direction = 2;
				tileGrid.mark((byte) 4, tileX, tileY, direction);
			}
			else
				parent.clearFlag(16);
			
			// The input is read from actor, but the result is written to parent at the same slot
			// index.
			parent.values[this.targetSlot] = Operations.compute(this.operation,
					actor.values[this.targetSlot], this.operandA, this.operandB);
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
