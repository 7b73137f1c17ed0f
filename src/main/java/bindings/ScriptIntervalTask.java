package bindings;

import app.script.ScriptRunner;

/**
 * Calls a script function once every intervals+1 runs while not paused.
 */
public class ScriptIntervalTask extends ScriptBinding implements Runnable
{

    /**
     * Shared across all instances, so concurrent runs on different threads can overwrite it.
     */
    private static final Object[] ARGS = new Object[1];

    private int intervals;

    private int counter;

    public boolean paused;
    public boolean finished;

    public ScriptIntervalTask(ScriptRunner script, String function, int intervals)
    {
        super(script, function);

        /* define delay to wait before firing callbacks */
        this.intervals = intervals;

        /* initialise counter and paused flag */
        this.counter = 0;
        this.paused = false;
        this.finished = false;
    }

    /** release **/
    @Override
    public void dispose()
    {
        super.dispose();

        this.intervals = 0;
        this.counter = 0;
        this.paused = false;
    }

    /** returns interval length before firing tasks **/
    public int getIntervals()
    {
        return this.intervals;
    }

    @Override
    public void run()
    {
        if(!this.paused)
        {
            // Fires on the run after the counter reaches intervals; with intervals 2 it fires on
            // runs 3, 6 and so on.
            if(this.counter >= this.intervals)
            {
                this.counter = 0;

                // The task itself is the only argument, letting the script pause or retarget it.
                ARGS[0] = this;
    
                super.invoke(ARGS);
            } 
            else
            {
                this.counter++;
            }
        }
    }

    public void setIntervals(int intervals)
    {
        // If lowered below the current counter, the task fires on the next run and the counter
        // restarts.
        this.intervals = intervals;
    }

}
