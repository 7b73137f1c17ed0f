/*
 * Forwards each event to every handler in the owner's handlers array, in array order, passing the
 * source entity and the target but not the tile; a null array ignores the event.
 */
package com.zendetix.adhesive.effect;

import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.F6E.world.actor.TileLookup;
import com.zendetix.adhesive.core.world.handler.EntityHandler;

final class EventDispatcher implements EntityContext.Listener {
	final EventEffect owner;

	EventDispatcher(EventEffect owner) { this.owner = owner; }
	@Override
	public final void onEvent(EntityContext object, TileLookup tile, EntityContext target) {
		if (owner.handlers != null) {
			final EntityHandler[] handlers = owner.handlers;
			for (final EntityHandler handler : handlers)
				handler.handle(object, target);
		}
	}
}
