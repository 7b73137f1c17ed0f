package bindings;

import app.events.MathUtil;
import app.script.ScriptRunner;
import app.ui.widget.PaintCallback;
import app.ui.widget.PaintContext;

import java.lang.reflect.Method;

/**
* Helper class to bind a function to a PaintCallback. The function
* is looked up on the target object first; if it is not found there,
* the function of that name in the script is called.
*/
public class ReflectiveScriptEvent extends PaintCallback
{

  /**
   * Target method taking Object and PaintContext, or null to use the script.
   */
  private Method targetMethod;

  private String functionName;

  private ScriptRunner script;

  private Object target;

/**
* Create a new handler which calls a function by a given name
* whenever onPaint(Object, PaintContext) is triggered. The
* calling-function receives the same arguments.
* @param script
* @param target
* @param functionName
*/
public ReflectiveScriptEvent(ScriptRunner script, Object target, String functionName)
{
  super();

  this.script = script;
  this.functionName = functionName;
  this.target = target;

  // probe target for native function and assign
  if(target != null)
  {
    // Looked up once; a null target always means the script path.
    this.targetMethod = MathUtil.findMethod(target, functionName, Object.class, PaintContext.class);

    if(this.targetMethod != null)
    {
        // Allows non-public target methods to be invoked.
        this.targetMethod.setAccessible(true);
    }
  }
}

@Override
public void onPaint(Object source, PaintContext context)
{
  try
  {
    // Prefers the target's own method over the script function.
    if(this.targetMethod != null)
    {
      /* relay argument parameters for Object and PaintContext */
      this.targetMethod.invoke(this.target, source, context);
    }
    else
    {
      /* relay argument parameters for Object and PaintContext */
      this.script.callFunction(this.functionName, source, context);
    }
  }
  catch (Exception e)
  {
    // Paint errors are logged only, so drawing continues.
    e.printStackTrace();
  }
}

}
