/*
 * Routes each FrameActionEvent this handler receives to the registry under the name given at
 * construction, passing the source and event along.
 */
package com.zendetix.adhesive.engine.script.binding;

import com.zendetix.adhesive.engine.script.Registry;
import com.zendetix.GrU.dispatch.FrameActionEvent;
import com.zendetix.core.dispatch.FrameActionHandler;

public final class MethodCallbackBinding extends FrameActionHandler {
	private String name;
	private Registry registry;

	public MethodCallbackBinding(Registry registry, String name) {
		this.registry = registry;
		this.name = name;
	}

	@Override
	public final void handle(Object source, FrameActionEvent event) {
		try {
			this.registry.invoke(this.name, source, event);
		} catch (Exception e) {
			// Exceptions are printed and not rethrown, so one failing registry call never reaches
			// the frame action dispatcher.
			e.printStackTrace();
		}

	}
}
