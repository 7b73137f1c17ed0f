package bindings;

import app.script.ScriptRunner;
import game.overlay.ValueListener;

/** use ValueListener binding from script **/
public class ScriptTaskListener extends ScriptBinding implements ValueListener
{

    /**
     * Calls the named script function with each reported value.
     */
    public ScriptTaskListener(ScriptRunner script, String function)
    {
        super(script, function);
    }

    /** called on task event - pass Value **/
    @Override
    public void notifyValue(Object value)
    {
        // A script error is logged and the value is dropped.
        super.invoke(value);
    }

}
