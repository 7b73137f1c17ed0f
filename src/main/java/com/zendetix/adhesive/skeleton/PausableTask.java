/*
 * Runs the inherited update only while the task is not paused.
 */
package com.zendetix.adhesive.skeleton;

public class PausableTask extends BaseTask
{
    @Override
    public final void update()
    {
        if (!isPaused())
        {
            super.update();
        }
    }
}
