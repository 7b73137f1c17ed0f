/*
 * Adapts StepListener so that each onStep call passes the step number to the bound script
 * function.
 */
package bindings;

import app.quest.StepListener;
import app.script.ScriptRunner;

/** use StepListener binding from script **/
public class ScriptFrameListener extends ScriptBinding implements StepListener
{

    public ScriptFrameListener(ScriptRunner script, String function)
    {
        super(script, function);
    }

    @Override
    public void onStep(int step)
    {
        super.invoke(step);
    }

}
