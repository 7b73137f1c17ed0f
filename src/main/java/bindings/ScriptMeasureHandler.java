/*
 * Relays each onActivate call to a named script function with the source and the ActivateEvent.
 */
package bindings;

import app.script.ScriptRunner;
import app.ui.widget.ActivateCallback;
import app.ui.widget.ActivateEvent;

public class ScriptMeasureHandler extends ActivateCallback
{

    private ScriptRunner script;

    private String functionName;

    public ScriptMeasureHandler(ScriptRunner script, String functionName)
    {
        super();

        this.script = script;
        this.functionName = functionName;
    }

    @Override
    public void onActivate(Object source, ActivateEvent event)
    {
        // Any exception is printed here, so the caller of onActivate never sees a script failure.
        try
        {
            this.script.callFunction(this.functionName, source, event);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
