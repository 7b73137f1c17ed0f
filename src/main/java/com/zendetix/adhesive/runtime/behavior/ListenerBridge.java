/*
 * Forwards an actor change notification to every listener registered on the owning ActorBehavior,
 * passing on the target and the parent actor but not the operation.
 */
package com.zendetix.adhesive.runtime.behavior;

import com.zendetix.adhesive.runtime.scene.actor.Actor;
import com.zendetix.adhesive.runtime.scene.actor.Operation;
import com.zendetix.adhesive.runtime.scene.listener.ActorListener;

final class ListenerBridge implements Actor.ChangeListener {
  ListenerBridge(ActorBehavior owner) {
    this.owner = owner;
  }

  @Override
  public final void invoke(Actor target, Operation operation, Actor parentActor) {
    ActorListener[] listeners = owner.listeners.toArray();
    // A null array means no listeners are registered, so nothing is called.
    if (listeners != null) {
      for (ActorListener l : listeners) l.onChange(target, parentActor);
    }
  }

  final ActorBehavior owner;
}
