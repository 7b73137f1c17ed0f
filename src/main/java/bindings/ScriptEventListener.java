/*
 * Relays each onEvent call to a named script function with the source and the ViewEvent.
 */
package bindings;

import app.script.ScriptRunner;
import app.ui.widget.EventCallback;
import app.ui.widget.ViewEvent;

public class ScriptEventListener extends EventCallback
{

    private ScriptRunner script;

    private String functionName;

    public ScriptEventListener(ScriptRunner script, String functionName)
    {
        super();

        this.script = script;
        this.functionName = functionName;
    }

    @Override
    public void onEvent(Object source, ViewEvent event)
    {
        // Exceptions from the script are printed and not passed on to the caller of onEvent.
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
