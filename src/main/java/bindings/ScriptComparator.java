/*
 * Adapts UnitMatcher to a script function taking unit and sample; a null result, including after a
 * caught script error, fails when unboxed to boolean.
 */
package bindings;

import app.script.ScriptRunner;
import app.view.UnitMatcher;
import game.data.EquipmentInstance;

/*** used for Matcher binding from script ***/
public class ScriptComparator extends ScriptBinding implements UnitMatcher
{

    public ScriptComparator(ScriptRunner script, String function)
    {
        super(script, function);
    }

    @Override
    public boolean matches(EquipmentInstance unit, EquipmentInstance sample)
    {
        return (boolean) super.invoke(unit, sample);
    }

}
