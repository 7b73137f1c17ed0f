/*
 * A trigger that, when run, scans the scene's actors for the first one whose kind fits the group's
 * mode and whose child conditions pass under the combine mode, and records it against the root
 * actor through addReplaceActor. load builds the child conditions from the stream. bind must come
 * next: it caches the actor list, finds the root actor by group id and lets each child resolve its
 * actors. Only then can run be called.
 */
package com.zendetix.adhesive.engine.trigger.impl;

import com.zendetix.adhesive.engine.trigger.Trigger;
import com.zendetix.adhesive.engine.world.actor.Actor;
import com.zendetix.adhesive.engine.world.actor.SubtypeActor;
import com.zendetix.core.io.Loadable;
import com.zendetix.core.util.BitSet;

import java.io.DataInputStream;
import java.util.ArrayList;

public class TriggerGroup extends Trigger implements Loadable {
	private short groupId;
	private byte mode;
	private byte subMode;
	private byte combineMode;
	private TriggerChild[] children;
	private ArrayList<Actor> actorList;
	private Actor rootActor;

	public TriggerGroup() {
	}

	@Override
	public void load(DataInputStream input) throws Exception {
		this.groupId = input.readShort();
		this.mode = input.readByte();
		// The sub mode byte is in the stream only when mode is 7.
		if (this.mode == 7)
			this.subMode = input.readByte();

		this.combineMode = input.readByte();

		short trigLen = input.readShort();
		this.children = new TriggerChild[trigLen];
		TriggerChild child;
		for (int i = 0; i < trigLen; i++) {
			// Each child starts with a type byte: 0 builds a ValueCondition and 1 builds a
			// FlagCondition, and the new child then reads its own fields.
			switch (input.readByte()) {
			case 0:
				child = new ValueCondition(this);
				break;
			case 1:
				child = new FlagCondition(this);
				break;
			default:
				child = null;
				break;
			}
			this.children[i] = child;
			child.load(input);
		}
	}

	@Override
	public void bind(Actor actor) {
		super.bind(actor);
		this.actorList = actor.getScene().getActors();
		this.rootActor = findActor(actor, this.groupId);
		for (TriggerChild child : this.children)
			child.attach(actor);
	}

	private boolean matchesSubMode(Actor actor) {
		// Mode -1 accepts an actor of any kind.
		if (this.mode == -1)
			return true;
		if (actor.kinds[0] == this.mode) {
			if (this.mode == 7) {
				// check sub mode
				switch (this.subMode) {
				// These case labels are the int constants -3 and -2, which the byte subMode can
				// equal after widening. -3 accepts any subtype of 0 or more, -2 accepts any
				// subtype, and any other value needs an equal subtype. A kind-7 actor must be a
				// SubtypeActor for the cast to hold.
				case 0xfffffffd:
					return ((SubtypeActor) actor).getSubtype() > -1;
				case 0xfffffffe:
					return true;
				default:
					return this.subMode == ((SubtypeActor) actor).getSubtype();
				}
			}
			return true;
		}
		// actor kind does not match
		return false;
	}

	private boolean matchesChildren(Actor firstActor, Actor secondActor) {
		switch (this.combineMode) {
		// all
		case 0:
			for (int i = 0; i < this.children.length; i++) {
				if (!this.children[i].matches(secondActor))
					return false;
			}
			return true;
		// any
		case 1:
			// Mode 1 needs any child to match the candidate actor, and is false
			// with no children.
			for (int i = 0; i < this.children.length; i++) {
				if (this.children[i].matches(secondActor))
					return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public int run(Actor actor) {
		begin(actor);
		// When findActor found no actor for the group id, the running actor stands in as the root.
		Actor origActor = this.rootActor == null ? actor : this.rootActor;
		// Actors are tested in list order, and the break keeps only the first one that passes both
		// checks.
		for (Actor parent : this.actorList) {
			if (this.matchesSubMode(parent)
					&& this.matchesChildren(actor, parent)) {
				actor.addReplaceActor(origActor, parent);
				break;
			}
		}
		return 0;
	}

	/**
	 * Base of the child conditions; owner is the enclosing group, which resolves actors and reads
	 * values for them.
	 */
	public abstract class TriggerChild implements Loadable {
		protected Trigger owner;

		public TriggerChild(Trigger trigger) {
			super();
			this.owner = trigger;
		}

		public abstract void attach(Actor actor);

		public abstract boolean matches(Actor actor);
	}

	public class FlagCondition extends TriggerChild {
		public byte flagBit;
		public boolean expected;

		public FlagCondition(Trigger trigger) {
			super(trigger);
		}

		@Override
		public void load(DataInputStream input) throws Exception {
			this.flagBit = input.readByte();
			this.expected = input.readBoolean();
		}

		@Override
		public void attach(Actor actor) {

		}

		@Override
		public boolean matches(Actor actor) {
			// flagBit is a shift count, so flagBit 3 tests mask 8. The test passes when the flag's
			// state equals expected.
			return actor.checkFlag(1 << this.flagBit) == this.expected;
		}

		@Override
		public String toString() {
			return super.toString();
		}
	}

	/**
	 * Compares a value of the candidate actor, first combined by op with a constant or with a
	 * value of actor A, against a constant or a value of actor B.
	 */
	public class ValueCondition extends TriggerChild {
		public byte sourceA;
		public short indexA;
		public byte op;
		public byte compareOp;
		public short targetIndex;
		public short actorSlotA;
		public byte actorTypeA;
		public short actorIndexA;
		private Actor actorA;
		public int valueA;
		public byte actorTypeB;
		public short actorIndexB;
		private Actor actorB;
		public int valueB;
		public boolean hasActorA;
		public boolean hasActorB;

		public ValueCondition(Trigger trigger) {
			super(trigger);
		}

		/**
		 * Actors A and B are resolved once from the bound actor and read later by matches, so
		 * attach must run first.
		 */
		@Override
		public void attach(Actor actor) {
			if (this.hasActorA)
				this.actorA = this.owner.resolveActor(actor, this.actorSlotA,
						this.actorTypeA);
			if (this.hasActorB)
				this.actorB = this.owner.resolveActor(actor, this.actorIndexB,
						this.actorTypeB);
		}

		@Override
		public void load(DataInputStream input) throws Exception {
			this.sourceA = input.readByte();
			this.indexA = input.readShort();
			this.compareOp = input.readByte();
			this.op = input.readByte();

			// Each operand is either an actor reference (slot, type, index) or a literal int; the
			// boolean before it in the stream chooses which.
			this.hasActorA = input.readBoolean();
			if (this.hasActorA) {
				this.actorSlotA = input.readShort();
				this.actorTypeA = input.readByte();
				this.actorIndexA = input.readShort();
			} else
				this.valueA = input.readInt();

			this.hasActorB = input.readBoolean();
			if (this.hasActorB) {
				this.actorIndexB = input.readShort();
				this.actorTypeB = input.readByte();
				this.targetIndex = input.readShort();
			} else
				this.valueB = input.readInt();
		}

		@Override
		public boolean matches(Actor actor) {
			int a = this.owner.readValue(actor, this.sourceA, this.indexA);
			int aParam = this.hasActorA ? this.owner.readValue(this.actorA,
					this.actorTypeA, this.actorIndexA) : this.valueA;
			a = BitSet.apply(a, this.op, aParam);
			int b = this.hasActorB ? this.owner.readValue(this.actorB,
					this.actorTypeB, this.targetIndex) : this.valueB;
			return BitSet.compare(a, this.compareOp, b);
		}

		@Override
		public String toString() {
			return super.toString();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		for (int i = 0; i < this.children.length; i++)
			this.children[i] = null;
		this.children = null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
