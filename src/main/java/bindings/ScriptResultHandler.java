package bindings;

import app.script.ScriptRunner;
import app.ui.widget.FrameCallback;
import app.ui.widget.FrameEvent;

/**
* Helper class to bind a script function to a FrameCallback. Whenever
* onFrame is triggered, the associated handler calls a function in the
* owner's script with the specified function name.
*/
public class ScriptResultHandler extends FrameCallback
{

/**
 * Name of the script function called on each frame.
 */
private String functionName;

private ScriptRunner script;

/**
* Create a new handler which calls a function by a given name
* whenever onFrame(Object, FrameEvent) is triggered. The
* calling-function receives the same arguments.
* @param script
* @param functionName
*/
public ScriptResultHandler(ScriptRunner script, String functionName)
{
    // Only stores script and name; lookup happens on each frame.
    super();
  
    this.script = script;
    this.functionName = functionName;
}

@Override
public void onFrame(Object source, FrameEvent event)
{
    // Any exception from the script is logged and swallowed so frame handling continues.
    try
    {
        /* relay argument paramters for Object and FrameEvent */
  		this.script.callFunction(this.functionName, source, event);
  	} 
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

}
