/*
 * Draws the owning renderer's panel with the draw context's graphics on each draw event, but skips
 * it while the panel's disabled flag is set.
 */
package com.zendetix.adhesive.skeleton;

import com.zendetix.ui.dispatch.DrawContext;
import com.zendetix.ui.dispatch.DrawListener;

final class RedrawListener extends DrawListener
{
    final SkeletonRenderer owner;

    RedrawListener (SkeletonRenderer renderer)
    {
        owner = renderer;
    }

    @Override
    public final void onDraw (Object source, DrawContext context)
    {
        if (!owner.panel.disabled)
            SkeletonPanel.drawPanel(owner.panel, context.getGraphics());
    }
}
