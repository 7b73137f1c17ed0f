package bindings;

import app.script.ScriptRunner;
import app.ui.widget.MouseState;
import app.ui.widget.MouseStateCallback;

/**
* Helper class to bind a script function to a MouseStateCallback. Whenever
* onMouseState is triggered, the associated handler calls a function in
* the owner's script with the specified function name.
*/
public class ScriptEventHandler extends MouseStateCallback
{

/**
 * Script whose named function receives each mouse state event.
 */
private ScriptRunner script;

private String functionName;

/**
* Create a new handler which calls a function by a given name
* whenever onMouseState(Object, MouseState) is triggered. The
* calling-function receives the same arguments.
* @param script
* @param functionName
*/
public ScriptEventHandler(ScriptRunner script, String functionName)
{
    // No check that the function exists is made until the first event.
    super();
  
    this.script = script;
    this.functionName = functionName;
}

@Override
public void onMouseState(Object source, MouseState state)
{
    // Errors thrown by the script are logged and never reach the caller.
    try
    {
        /* relay argument parameters for Object and MouseState */
        this.script.callFunction(this.functionName, source, state);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

}
