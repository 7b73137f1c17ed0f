package bindings;

import app.script.ScriptRunner;
import app.ui.widget.ControlEvent;
import app.ui.widget.ControlEventCallback;

/**
 * Calls a named script function with the source and event of each control event.
 */
public class ScriptRelay extends ControlEventCallback
{

private String functionName;

private ScriptRunner script;

/**
* Create a new ScriptRelay which calls a script function by a given name
* whenever onControlEvent(Object, ControlEvent) is triggered. The
* function receives the same arguments.
* @param script
* @param functionName
*/
public ScriptRelay(ScriptRunner script, String functionName)
{
    // Errors thrown by the script are logged and not passed to the event source.
    super();
  
    this.script = script;
    this.functionName = functionName;
}

@Override
public void onControlEvent(Object source, ControlEvent event)
{
    try
    {
        /* relay argument paramters for Object and ControlEvent */
  		this.script.callFunction(this.functionName, source, event);
  	} 
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

}
