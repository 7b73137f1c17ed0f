package bindings;

import app.events.MathUtil;
import app.script.ScriptRunner;
import app.ui.widget.MouseState;
import app.ui.widget.MouseStateListener;

import java.lang.reflect.Method;

/**
* Helper class to bind a function to a MouseStateListener. The function
* is looked up on the target object first; if it is not found there,
* the function of that name in the script is called.
*/
public class ReflectiveScriptListener extends MouseStateListener
{

/**
 * Set when the target has a method of the function name taking Object and MouseState; takes
 * precedence over the script.
 */
private Method targetMethod;
  
private String functionName;

private ScriptRunner script;
  
private Object target;


/**
* Create a new listener which calls a function by a given name
* whenever onMouseStateEvent(Object, MouseState) is triggered. The
* calling-function receives the same arguments.
* @param script
* @param target
* @param functionName
*/
public ReflectiveScriptListener(ScriptRunner script, Object target, String functionName)
{
    super();
  
    this.script = script;
    this.functionName = functionName;
    this.target = target;

    // probe target for native function and assign
    if(target != null)
    {
        // Lookup happens once here; a method added to the target later is not seen.
        this.targetMethod = MathUtil.findMethod(target, functionName, Object.class, MouseState.class);

        if(this.targetMethod != null)
        {
            // Allows calling non-public methods of the target.
            this.targetMethod.setAccessible(true);
        }
    }
}

@Override
public void onMouseStateEvent(Object source, MouseState state)
{
    try
    {
        // Falls back to the script function when no target method was found or target was null.
        if(this.targetMethod != null)
        {
            /* relay argument parameters for Object and MouseState */
            this.targetMethod.invoke(this.target, source, state);
        } 
        else
        {
            /* relay argument parameters for Object and MouseState */
            this.script.callFunction(this.functionName, source, state);
        }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

}
