/*
 * Adapts ConditionCheck; the varargs array is handed on unchanged, and the script's result must be
 * a non-null Boolean.
 */
package bindings;

import app.quest.ConditionCheck;
import app.script.ScriptRunner;

/** use ConditionCheck binding from script **/
public class ScriptPredicate extends ScriptBinding implements ConditionCheck
{

    public ScriptPredicate(ScriptRunner script, String function)
    {
        super(script, function);
    }

    @Override
    public boolean check(Object... args)
    {
        return (boolean) super.invoke(args);
    }
    
}
