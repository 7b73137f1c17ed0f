/*
 * Routes each EmptyFrameEvent handled by this dispatcher to the registry under the name fixed at
 * construction, passing the source and event along unchanged.
 */
package com.zendetix.adhesive.engine.script.binding;

import com.zendetix.adhesive.engine.script.Registry;
import com.zendetix.core.dispatch.DispatchBase;
import com.zendetix.GrU.dispatch.EmptyFrameEvent;

public final class DelegatingBinding extends DispatchBase {
	private String name;
	private Registry registry;

	public DelegatingBinding(Registry registry, String name) {
		this.registry = registry;
		this.name = name;
	}

	@Override
	public final void handle(Object source, EmptyFrameEvent event) {
		try {
			this.registry.invoke(this.name, source, event);
		} catch (Exception e) {
			// Any failure is printed and swallowed, so the caller of handle never sees an
			// exception.
			e.printStackTrace();
		}

	}
}
