/*
 * Forwards each fillMatrix call to the bound script function, passing the index and the float
 * array as its two arguments; the return value is ignored.
 */
package bindings;

import app.graphics.FloatSink;
import app.script.ScriptRunner;

public class ScriptArrayListener extends ScriptBinding implements FloatSink
{

    public ScriptArrayListener(ScriptRunner script, String function)
    {
        super(script, function);
    }
    
    @Override
    public void fillMatrix(int index, float[] matrix)
    {
        super.invoke(index, matrix);
    }

}
