package bindings;

import app.progress.Progress;
import app.progress.ProgressReporter;
import app.script.ScriptRunner;

/** use ProgressListener binding from script **/
public class ScriptRequestListener extends ScriptBinding implements ProgressReporter.ProgressListener
{

    /**
     * Forwards progress updates to a named script function.
     */
    public ScriptRequestListener(ScriptRunner script, String function)
    {
        super(script, function);
    }

    /** called on progress event - pass Progress and reporter **/
    @Override
    public void onProgress(Progress progress, ProgressReporter sender)
    {
        // Progress comes first, then the reporting sender.
        super.invoke(progress, sender);
    }

}
