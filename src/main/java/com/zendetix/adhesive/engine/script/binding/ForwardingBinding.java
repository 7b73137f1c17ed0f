/*
 * Adapts the Callback interface to BaseBinding by passing each handled value unchanged to the
 * inherited forward method.
 */
package com.zendetix.adhesive.engine.script.binding;

import com.zendetix.adhesive.engine.script.Registry;
import com.zendetix.callback.api.Callback;

public final class ForwardingBinding extends BaseBinding implements Callback {

	public ForwardingBinding(Registry registry, String name) {
		super(registry, name);
	}

	@Override
	public final void handle(Object value) {
		super.forward(value);
	}
}
