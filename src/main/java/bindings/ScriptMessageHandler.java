package bindings;

import app.script.ScriptRunner;
import app.ui.widget.Tag;
import app.ui.widget.TagCallback;

/**
* Helper class to bind a script function to a TagCallback. Whenever
* onTag is triggered, the associated handler calls a function in the
* owner's script with the specified function name.
*/
public class ScriptMessageHandler extends TagCallback
{

/**
 * Script whose named function receives tag callbacks.
 */
private ScriptRunner script;

private String functionName;

/**
* Create a new handler which calls a function by a given name
* whenever onTag(Object, Tag) is triggered. The
* calling-function receives the same arguments.
* @param script
* @param functionName
*/
public ScriptMessageHandler(ScriptRunner script, String functionName)
{
    // Only stores script and function name.
    super();
  
    this.script = script;
    this.functionName = functionName;
}

@Override
public void onTag(Object source, Tag message)
{
    // Any script exception is logged and not passed to the caller.
    try
    {
        /* relay argument parameters for Object and Tag */
        this.script.callFunction(this.functionName, source, message);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

}
