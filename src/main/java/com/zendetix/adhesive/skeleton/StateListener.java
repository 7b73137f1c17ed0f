/*
 * Calls the owning panel's refresh for every event it receives, ignoring both the source and the
 * event's contents.
 */
package com.zendetix.adhesive.skeleton;

import com.zendetix.ui.dispatch.Event;
import com.zendetix.ui.dispatch.Listener;

final class StateListener extends Listener
{
    final SkeletonPanel owner;

    StateListener (SkeletonPanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onEvent (Object source, Event event)
    {
        owner.refresh();
    }
}
