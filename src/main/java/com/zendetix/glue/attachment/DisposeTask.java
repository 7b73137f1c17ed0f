/*
 * Disposes the job's resource and clears the reference, so running the task again does nothing.
 */
package com.zendetix.glue.attachment;

final class DisposeTask implements Runnable
{
    final Job job;

    DisposeTask (Job resource)
    {
        job = resource;
    }

    @Override
    public final void run()
    {
        if (job.resource != null)
        {
            job.resource.dispose();
            job.resource = null;
        }
    }
}
