/*
 * Adapts GoodsMatcher to a script function taking two ItemData values; a null or non-Boolean
 * result fails when cast and unboxed.
 */
package bindings;

import app.script.ScriptRunner;
import app.view.GoodsMatcher;
import game.data.ItemData;

public class ScriptItemComparator extends ScriptBinding implements GoodsMatcher
{

    public ScriptItemComparator(ScriptRunner script, String functionName)
    {
        super(script, functionName);
    }

    @Override
    public boolean matches(ItemData first, ItemData second)
    {
        return (boolean) super.invoke(first, second);
    }

}
