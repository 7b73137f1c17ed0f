/*
 * Runs a group of actor animation steps through the group actor state. readFrom builds one
 * AnimationStep per stream record. execute switches the engine to state 6, hands that state the
 * steps and returns 1. Each step waits out its delay, then counts its repeats down in apply until
 * it applies its end pose.
 */
package app.action2;

import java.io.DataInputStream;

import app.engine.GroupActor;
import app.io.StreamReadable;
import app.text.GameContext;
import app.view.BaseActor;
import game.script.Action;
import game.script.Event;
import game.script.Mover;

/**
 * Script action that hands a group of animation steps to the group actor state.
 *
 */
public class AnimationGroupAction extends Action {
	
	private AnimationStep[] steps;
	
	@Override
	public byte execute(Event event) {
		// The state object is fetched and the engine switched to it before registerActors, so the
		// steps are handed to the state that is now active.
		GroupActor actor = (GroupActor) GameContext.getInstance().getState(6);
		GameContext.getInstance().switchState(6);
		actor.registerActors(steps);
		return 1;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// Null entries are skipped, so dispose copes with an array that was only partly filled.
		for (int i = 0; i < steps.length; i++) {
			if (steps[i] == null) continue;
			steps[i].dispose();
			steps[i] = null;
		}
		steps = null;
	}
	
	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		short num = stream.readShort();
		
		// A negative count from the stream makes this array creation throw
		// NegativeArraySizeException.
		steps = new AnimationStep[num];
		
		for (int i = 0; i < num; i++) {
			steps[i] = new AnimationStep();
			steps[i].readFrom(stream);
		}
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
	
	/**
	 * An animation step of an animation group. Its start can be delayed via {@link #delayFrames}.
	 *
	 */
	public class AnimationStep extends Mover implements StreamReadable {
		
		/**
		 * endValue comes from actor attribute 9 when mode3 is 0, and from the stream when mode3 is
		 * 2; with mode3 1 it is never used.
		 */
		private short delayFrames, remainingDelay, startDelay, endValue;
		private byte stepType, repeatCount, startIndex, endIndex, mode3;
		private boolean loop;

		@Override
		public void attach(BaseActor actor, BehaviorListener listener) {
			super.attach(actor, listener);
			
			// Counters are reset on every attach, so a step can be attached again and replayed
			// from the start.
			remainingDelay = delayFrames;
			repeatCount = stepType;
			
			if (mode3 == 0)
				endValue = actor.attributes[9];
			
			// With no delay the start pose is applied at once; otherwise the apply call that
			// brings remainingDelay to 0 applies it.
			if (remainingDelay == 0) {
				actor.setState(startDelay);
				actor.setDirection(startIndex, true);
			}
		}
		
		@Override
		public void readFrom(DataInputStream stream) throws Exception {
			// The stream order is mode, startIndex, endIndex, startDelay, mode3, stepType,
			// delayFrames and loop, then endValue only when mode3 is 2.
			mode = stream.readShort();
			startIndex = stream.readByte();
			endIndex = stream.readByte();
			startDelay = stream.readShort();
			mode3 = stream.readByte();
			stepType = stream.readByte();
			delayFrames = stream.readShort();
			loop = stream.readBoolean();
			
			if (mode3 == 2)
				endValue = stream.readShort();
		}
		
		@Override
		public void apply(BaseActor actor) {
			// Example: with delayFrames 3, the first two calls only count down to 1; the third
			// call reaches 0, sets the start pose and returns; counting repeats begins on the
			// fourth call.
			if (remainingDelay > 0) {
				remainingDelay--;
				if (remainingDelay == 0) {
					actor.setState(startDelay);
					actor.setDirection(startIndex, true);
				}
				return;
			}
			
			// Once repeatCount has reached 0 the step is finished and apply does nothing more.
			if (repeatCount == 0) return;
			
			switch (mode3) {
			
			case 0:
			case 2:
				// Example: with stepType 2, the first animation end drops the count to 1; at the
				// second end the end state, direction and loop flag are applied, the listener is
				// notified, and the count drops to 0.
				if (actor.isAnimationAtEnd()) {
					if (repeatCount == 1) {
						actor.setState(endValue);
						actor.setDirection(endIndex, true);
						actor.setSpineLoop(loop);
						if (listener != null)
							listener.notify(actor, this);
					}
					repeatCount--;
				}
				break;
			
			case 1:
				// Mode 1 waits on the path rather than the animation, and on its last repeat it
				// changes only the loop flag, leaving state and direction as they are.
				if (actor.isPathNearEnd()) {
					if (repeatCount == 1) {
						actor.setSpineLoop(loop);
						if (listener != null)
							listener.notify(actor, this);
					}
					repeatCount--;
				}
				break;
			}
		}
	}
}
