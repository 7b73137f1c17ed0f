package com.zendetix.adhesive.skeleton;

import com.zendetix.adhesive.F6E.world.World;
import com.zendetix.core.lifecycle.Component;
import com.zendetix.glue.attachment.Message;

/**
 * Base controller that forwards events to the world it is bound to.
 */
public abstract class ScreenController implements Component
{
    /**
     * The world this controller forwards events to.
     */
    protected World screen;

    /**
     * Sets the world instance for this controller.
     *
     * @param world The world to bind
     */
    public final void setScreen (World world)
    {
        // Rebinding replaces the previous world, so later events go only to the new one.
        screen = world;
    }

    /**
     * Passes <em>event</em> into this controller's <em>screen</em> for
     * processing.
     *
     * @param event The event to handle
     */
    public void dispatchEvent (Message event)
    {
        // The screen starts null, so calling this before setScreen throws NullPointerException.
        screen.dispatch(event);
    }

    public abstract void update ();

    public abstract void onHide ();

    public abstract void onShow ();
}
