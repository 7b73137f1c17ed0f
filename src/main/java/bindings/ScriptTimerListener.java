package bindings;

import app.script.ScriptRunner;
import app.timer.CountdownTimer;
import app.timer.TimerListener;

/** use TimerListener binding from script **/
public class ScriptTimerListener extends ScriptBinding implements TimerListener
{

    /**
     * Calls the named script function with the timer and its event value.
     */
    public ScriptTimerListener(ScriptRunner script, String functionName)
    {
        super(script, functionName);
    }

    /** called on timer event - pass Timer and value **/
    @Override
    public void onTimerElapsed(CountdownTimer timer, int event)
    {
        // Any script error is logged inside invoke.
        super.invoke(timer, event);
    }

}
