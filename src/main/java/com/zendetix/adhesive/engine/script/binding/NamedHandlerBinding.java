/*
 * Routes each InputEvent this binding receives to the registry under its name, passing the source
 * along, and prints and swallows any failure.
 */
package com.zendetix.adhesive.engine.script.binding;

import com.zendetix.adhesive.engine.input.InputBinding;
import com.zendetix.adhesive.engine.input.InputEvent;
import com.zendetix.adhesive.engine.script.Registry;

public final class NamedHandlerBinding extends InputBinding {
	/**
	 * Public and read on every handle call, so changing it redirects later events to another
	 * registry name.
	 */
	public String name;
	private Registry registry;

	public NamedHandlerBinding(Registry registry, String name) {
		this.registry = registry;
		this.name = name;
	}

	@Override
	public final void handle(Object source, InputEvent event) {
		try {
			this.registry.invoke(this.name, source, event);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
