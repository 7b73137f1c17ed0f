package bindings;

import app.script.ScriptRunner;
import symbol.Anchor;
import symbol.Symbol;

/** use a Symbol (effect) completion listener from script **/
public class ScriptRequestListener extends ScriptBinding implements Symbol.Listener
{

    /**
     * Forwards an effect's completion to a named script function.
     */
    public ScriptRequestListener(ScriptRunner script, String function)
    {
        super(script, function);
    }

    /** called when the effect completes - pass its anchor and the effect **/
    @Override
    public void onComplete(Anchor progress, Symbol sender)
    {
        // The anchor comes first, then the effect.
        super.invoke(progress, sender);
    }

}
