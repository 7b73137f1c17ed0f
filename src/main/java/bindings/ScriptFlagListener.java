/*
 * Adapts LoadCallback so that each onResult call passes the boolean result and name to the bound
 * script function.
 */
package bindings;

import app.graphics.LoadCallback;
import app.script.ScriptRunner;

/** use LoadCallback binding from script **/
public class ScriptFlagListener extends ScriptBinding implements LoadCallback
{

    public ScriptFlagListener(ScriptRunner script, String function)
    {
        super(script, function);
    }

    @Override
    public void onResult(boolean result, String name)
    {
        super.invoke(result, name);
    }

}
