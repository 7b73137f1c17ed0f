package bindings;

import app.script.ScriptRunner;
import app.scrolllist.DirectedEntity;
import app.scrolllist.DirectedHandler;

/**
* Helper class to bind a script function to a DirectedHandler. Whenever
* onEvent is triggered, the associated handler calls a function in the
* owner's script with the specified function name.
*/
public class ScriptResponseListener extends DirectedHandler
{

/**
 * Script whose named function receives directed events.
 */
private ScriptRunner script;

/**
 * Public, so the target function can be changed after construction.
 */
public String functionName;

/**
* Create a new handler which calls a function by a given name
* whenever onEvent(Object, DirectedEntity) is triggered. The
* calling-function receives the same arguments.
* @param script
* @param functionName
*/
public ScriptResponseListener(ScriptRunner script, String functionName)
{
    // Stores script and name only; nothing is validated.
    super();
  
    this.script = script;
    this.functionName = functionName;
}

@Override
public void onEvent(Object source, DirectedEntity event)
{
    // Exceptions from the script are logged and swallowed.
    try
    {
        /* relay argument parameters for Object and DirectedEntity */
        this.script.callFunction(this.functionName, source, event);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

}
