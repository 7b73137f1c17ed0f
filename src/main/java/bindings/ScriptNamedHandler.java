package bindings;

import app.script.ScriptRunner;
import app.ui.widget.ActionEntry;
import app.ui.widget.ActionList;

/**
 * Calls a named script function for each action entry.
 */
public class ScriptNamedHandler extends ActionList
{

private ScriptRunner script;

private String functionName;

/**
* Create a new handler which calls a function by a given name
* whenever onEntry(Object, ActionEntry) is triggered. The
* calling-function receives the same arguments.
* @param script
* @param functionName
*/
public ScriptNamedHandler(ScriptRunner script, String functionName)
{
    super();
  
    this.script = script;
    this.functionName = functionName;
}

@Override
public void onEntry(Object source, ActionEntry event)
{
    // Script errors are logged and never rethrown.
    try
    {
        /* relay argument paramters for Object and ActionEntry */
        this.script.callFunction(this.functionName, source, event);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

}
