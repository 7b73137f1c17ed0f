/*
 * Works out a start and an end value, reads the current value from the acting actor and gives all
 * three to a Tweener. The constructor fixes the mode: mode 0 stores both values, mode 1 resolves
 * only an end actor and starts from 0, and mode 2 resolves both a start and an end actor. Actors
 * are either held directly or given as ids that are looked up in the World each time applyValues
 * runs. The chainable setTime decides whether the Tweener gets a duration.
 */
package com.zendetix.adhesive.runtime.script.command.action;

import com.zendetix.adhesive.runtime.scene.actor.Actor;
import com.zendetix.adhesive.runtime.ui.Tweener;
import com.zendetix.adhesive.world.World;

// Passes a start value, an end value and the current value to a Tweener;
// start and end are either given directly or read from actors.
public final class TweenAction extends ActorValueAction {
  private byte mode; // 0=values, 1=endActor, 2=startActor+endActor
  private int time;
  private int startValue;
  private int endValue;
  private Actor endActor;
  private byte endType;
  private int endParam;
  private Actor startActor;
  private byte startType;
  private int startParam;
  /**
   * -1 marks an id that was not given, and the constructors that take actor objects leave both ids
   * at -1.
   */
  private short startActorId = -1, endActorId = -1;
  private Tweener target;

  // Tweens from startValue to endValue.
  public TweenAction(Tweener target, int startValue, int endValue) {
    super(target);
    mode = 0;
    this.startValue = startValue;
    this.endValue = endValue;
    this.target = target;
  }

  // Tweens to the value read from endActor.
  public TweenAction(
    Tweener target,
      Actor endActor,
      byte endType,
      int endParam
  ) {
    super(target);
    mode = 1;
    this.endActor = endActor;
    this.endType = endType;
    this.endParam = endParam;
    this.target = target;
  }

  // Tweens from the value on startActor to the value on endActor.
  public TweenAction(
    Tweener target,
      Actor startActor,
      byte startType,
      int startParam,
      Actor endActor,
      byte endType,
      int endParam
  ) {
    super(target);
    mode = 2;
    this.startActor = startActor;
    this.startType = startType;
    this.startParam = startParam;
    this.endActor = endActor;
    this.endType = endType;
    this.endParam = endParam;
    this.target = target;
  }

  /**
   * This is the id form of the end-actor constructor; the actor is looked up when the action is
   * applied, not here.
   */
  public TweenAction(Tweener target, short endActorId, byte endType, int endParam) {
    super(target);
    mode = 1;
    this.endActorId = endActorId;
    this.endType = endType;
    this.endParam = endParam;
    this.target = target;
  }

  /**
   * In this id form, equal start and end ids make applyValues look the actor up once and read both
   * values from it.
   */
  public TweenAction(
      Tweener target,
      short startActorId,
      byte startType,
      int startParam,
      short endActorId,
      byte endType,
      int endParam
  ) {
    super(target);
    mode = 2;
    this.startActorId = startActorId;
    this.startType = startType;
    this.startParam = startParam;
    this.endActorId = endActorId;
    this.endType = endType;
    this.endParam = endParam;
    this.target = target;
  }

  public final TweenAction setTime(int time) {
    this.time = time;
    return this;
  }

  @Override
  public final void applyValues(Actor actor, byte type, int param) {
    // Without a target there is nothing to feed, so the call does nothing.
    if (target == null) return;
    int startValue;
    int endValue;
    switch (mode) {
      case 0:
        startValue = this.startValue;
        endValue = this.endValue;
        break;
      case 1:
        endValue = readValue(endActor == null ? World.getInstance().getActor(endActorId) : endActor, endType, endParam);
        // Mode 1 always starts from 0; for example, an end reading of 40 gives the range 0 to 40.
        startValue = 0;
        break;
      case 2:
        Actor startActor = this.startActor == null ?
          World.getInstance().getActor(startActorId) : this.startActor;
        // If no end actor is held and both ids match and are not -1, the start actor that was
        // already resolved is reused instead of doing a second lookup.
        Actor endActor = this.endActor == null ?
          (startActorId == endActorId && startActorId != -1 ? startActor :
          World.getInstance().getActor(endActorId)) : this.endActor;
        startValue = readValue(startActor, startType, startParam);
        endValue = readValue(endActor, endType, endParam);
        break;
      default:
        startValue = endValue = 0;
    }
    // Current value read from the given actor.
    int value = readValue(actor, type, param);
    // A positive time selects the timed setValues overload; a time of zero or less uses the
    // untimed one.
    if (time > 0) target.setValues(startValue, endValue, value, time);
    else target.setValues(startValue, endValue, value);
  }
}
