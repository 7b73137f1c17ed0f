/*
 * Copies the owning panel's stored text and alignment onto its label in response to input events.
 */
package com.zendetix.adhesive.skeleton;

import com.zendetix.adhesive.engine.input.InputEvent;
import com.zendetix.adhesive.engine.input.InputListener;

final class SelectionListener extends InputListener
{
    final SkeletonPanel owner;

    SelectionListener (SkeletonPanel panel)
    {
        owner = panel;
    }

    @Override
    public final void onInput (InputEvent event)
    {
        // Only events with type 0 and code 1 trigger the copy; all other events are ignored.
        if (event.getType() == 0 && event.getCode() == 1)
        {
            owner.label.setText(owner.text);
            owner.label.setAlign(owner.align);
        }
    }
}
