package bindings;

import app.signals.EventSource;
import app.script.ScriptRunner;

/** use EventSource listener binding from script **/
public class ScriptIntListener extends ScriptBinding implements EventSource.EventListener
{

    /**
     * Forwards track events to a named script function.
     */
    public ScriptIntListener(ScriptRunner script, String function)
    {
        super(script, function);
    }

    @Override
    public void onTrackEvent(int event, String track)
    {
        /* process event binding and invoke script function */
        super.invoke(event, track);
    }

}
