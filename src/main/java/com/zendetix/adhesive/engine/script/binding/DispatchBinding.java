/*
 * Adapts the EventListener interface to BaseBinding. Each dispatched event and its int value go
 * straight to the inherited forwardEvent, and the registry and name are handed to the base
 * constructor.
 */
package com.zendetix.adhesive.engine.script.binding;

import com.zendetix.adhesive.engine.event.Event;
import com.zendetix.adhesive.engine.event.EventListener;
import com.zendetix.adhesive.engine.script.Registry;

public final class DispatchBinding extends BaseBinding implements EventListener {

	public DispatchBinding(Registry registry, String name) {
		super(registry, name);
	}

	@Override
	public final void dispatch(Event event, int value) {
		super.forwardEvent(event, value);
	}
}
