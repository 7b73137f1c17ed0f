package bindings;

import app.events.MathUtil;
import app.script.ScriptRunner;
import app.ui.widget.DelayCounter;
import app.ui.widget.DelayedCallback;

import java.lang.reflect.Method;

/**
* Helper class to bind a function to a DelayedCallback. The function
* is looked up on the target object first; if it is not found there,
* the function of that name in the script is called.
*/
public class ReflectiveScriptHandler extends DelayedCallback
{

  /**
   * Script used when the target has no matching method.
   */
  private ScriptRunner script;

  private String functionName;

  private Object target;

  private Method targetMethod;


/**
* Create a new handler which calls a function by a given name
* whenever onFire(Object, DelayCounter) is triggered. The
* calling-function receives the same arguments.
* @param script
* @param target
* @param functionName
* @param iterations
*/
public ReflectiveScriptHandler(ScriptRunner script, Object target, String functionName, int iterations)
{
  // The iteration count is handled entirely by DelayedCallback.
  super(iterations);

  this.script = script;
  this.functionName = functionName;
  this.target = target;

  // probe target for native function and assign
  if(target != null)
  {
    // Looks for a target method taking Object and DelayCounter; found once here.
    this.targetMethod = MathUtil.findMethod(target, functionName, Object.class, DelayCounter.class);

    if(this.targetMethod != null)
    {
        // Permits calling non-public target methods.
        this.targetMethod.setAccessible(true);
    }
  }
}

@Override
public void onFire(Object source, DelayCounter counter)
{
  try
  {
    // The target method wins over the script function of the same name.
    if(this.targetMethod != null)
    {
      /* relay argument parameters for Object and DelayCounter */
      this.targetMethod.invoke(this.target, source, counter);
    }
    else
    {
      /* relay argument parameters for Object and DelayCounter */
      this.script.callFunction(this.functionName, source, counter);
    }
  }
  catch (Exception e)
  {
    // Errors on either path are logged, so the delayed call never throws.
    e.printStackTrace();
  }
}

}
