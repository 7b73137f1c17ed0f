/*
 * Forwards every touch on a UI target to a static Effect method with the owning Effect, ignoring
 * the target, coordinates and touch id.
 */
package com.zendetix.adhesive.battle.events;

import com.zendetix.adhesive.ui.InputListener;
import com.zendetix.adhesive.ui.Target;

final class PressHandler extends InputListener
{
    final Effect owner;

    PressHandler(Effect self)
    {
        this.owner = self;
    }

    @Override
    public final void onTouch(Target originator, float touchX, float touchY, int touchId)
    {
        Effect.access$4500(this.owner);
    }
}
