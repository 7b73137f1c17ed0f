package bindings;

import app.script.ScriptRunner;
import app.ui.widget.ClickCallback;
import app.ui.widget.ClickInfo;

/**
* Helper class to bind a script function to a ClickCallback. Whenever
* onClick is triggered, the associated ScriptHandler calls a function
* in the owner's script with the specified function name.
*/
public class ScriptHandler extends ClickCallback
{

/**
 * Public, so callers may retarget the handler after it is built.
 */
public String functionName;

private ScriptRunner script;

/**
* Create a new ScriptHandler which calls a function by a given name
* whenever onClick(Object, ClickInfo) is triggered. The
* calling-function receives the same arguments.
* @param script
* @param functionName
*/
public ScriptHandler(ScriptRunner script, String functionName)
{
    // Only script and name are stored; no check that the function exists happens here.
    super();
  
    this.script = script;
    this.functionName = functionName;
}

@Override
public void onClick(Object source, ClickInfo info)
{
    // Script errors are logged; the click caller never sees them.
    try
    {
        /* relay argument paramters for Object and ClickInfo */
  		this.script.callFunction(this.functionName, source, info);
  	} 
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

}
