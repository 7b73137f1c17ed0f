package bindings;

import app.event.EventListener;
import app.script.ScriptRunner;
import input.Entity;

/** use an EventListener callback from script **/
public class ScriptSessionListener extends ScriptBinding implements EventListener
{

    /**
     * Calls the named script function for each dispatched event, then resets input state.
     */
    public ScriptSessionListener(ScriptRunner script, String function)
    {
        super(script, function);
    }

    @Override
    public void dispatch(int code, int event, Object extra)
    {
        /* process event binding and invoke script function */
        super.invoke(code, event, extra);

        // Runs after the script call even if it failed, because invoke catches errors.
        Entity.clear();
    }

}
