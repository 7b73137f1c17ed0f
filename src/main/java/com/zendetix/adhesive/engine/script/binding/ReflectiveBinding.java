/*
 * Handles MethodEvents by calling a method looked up once on a target object when one is found,
 * and by routing through the registry by name otherwise. The choice is fixed in the constructor; a
 * null target always uses the registry.
 */
package com.zendetix.adhesive.engine.script.binding;

import com.zendetix.adhesive.engine.script.Registry;
import com.zendetix.core.dispatch.MethodEvent;
import com.zendetix.core.dispatch.ReflectiveBase;
import com.zendetix.core.util.Comparator;

import java.lang.reflect.Method;

public final class ReflectiveBinding extends ReflectiveBase {
	private String name;
	private Object target;
	private Registry registry;
	private Method method;

	public ReflectiveBinding(Registry registry, Object target, String name) {
		this.registry = registry;
		this.name = name;
		this.target = target;
		// Prefer a method on the target itself; otherwise fall back to the registry
		if (target != null) {
			// A null result leaves method null, so every later event goes through the registry
			// instead.
			this.method = Comparator.find(target, name, Object.class, MethodEvent.class);
			if (this.method != null) {
				// Allows non-public methods on the target to be invoked reflectively.
				this.method.setAccessible(true);
			}

		}
	}

	@Override
	public final void handle(Object source, MethodEvent event) {
		try {
			if (this.method != null) {
				// Reflection errors, including the method's own exception wrapped by invoke, are
				// caught and printed below.
				this.method.invoke(this.target, source, event);
			} else {
				this.registry.invoke(this.name, source, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
