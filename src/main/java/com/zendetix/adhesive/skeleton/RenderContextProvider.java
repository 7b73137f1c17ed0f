/*
 * Registers a new ItemData that wraps this provider with the given input registry.
 */
package com.zendetix.adhesive.skeleton;

import com.zendetix.adhesive.engine.input.InputRegistry;

public class RenderContextProvider extends BaseProvider
{
    public final void bindContext (InputRegistry registry)
    {
        registry.register(new ItemData(this));
    }
}
