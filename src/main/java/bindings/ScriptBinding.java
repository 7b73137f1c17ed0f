/*
 * Base for adapters that forward a listener interface to a named function on a ScriptRunner.
 * Subclasses route their callbacks through invoke, which prints any exception and returns null in
 * that case.
 */
package bindings;

import util.Releasable;
import app.script.ScriptRunner;

public abstract class ScriptBinding implements Releasable
{

    private ScriptRunner script;

    protected String functionName;

    public ScriptBinding(ScriptRunner script, String function)
    {
        super();

        this.script = script;
        this.functionName = function;
    }

    /**
     * After dispose, functionName is null and this throws NullPointerException.
     */
    public boolean matchesName(String name)
    {
        return this.functionName.equals(name);
    }

    /** release **/
    @Override
    public void dispose()
    {
        this.script = null;
        this.functionName = null;
    }

    /** invoke script function **/
    public Object invoke(Object... args)
    {
        // Stays null when callFunction throws, so callers see null rather than an exception.
        Object result = null;
        
        try
        {
            result = this.script.callFunction(this.functionName, args);
    
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return result;
    }


}
