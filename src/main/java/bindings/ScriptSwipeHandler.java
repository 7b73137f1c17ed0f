package bindings;

import app.script.ScriptRunner;
import app.scrolllist.SwipeHandler;
import app.scrolllist.SwipeState;

/**
* Helper class to bind a script function to a SwipeHandler.<br><br>
*/
public class ScriptSwipeHandler extends SwipeHandler
{
  
/**
 * Script whose named function receives swipe events.
 */
private ScriptRunner script;

private String functionName;

/**
* Create a new handler which calls a function by a given name
* whenever onSwipe(Object, SwipeState) is triggered. The
* calling-function receives the same arguments.
* @param script
* @param functionName
*/
public ScriptSwipeHandler(ScriptRunner script, String functionName)
{
  // Stores only the script and name; nothing is checked here.
  super();
  
  this.script = script;
  this.functionName = functionName;
}

@Override
public void onSwipe(Object source, SwipeState state)
{
  // Script errors are logged and swallowed, so the swipe caller never sees them.
  try
  {
    /* relay argument parameters for Object and SwipeState */
    this.script.callFunction(this.functionName, source, state);
  } 
  catch (Exception e)
  {
    e.printStackTrace();
  }
}

}
