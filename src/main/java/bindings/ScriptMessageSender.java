/*
 * Routes ProgressMonitor callbacks to script functions named at construction. setProgress calls
 * indexFunction with the index. onLoaded calls actorFunction with the message index and actor.
 * onFailed calls finishFunction with no arguments. onComplete calls completeFunction only once
 * addExtraEventHandler has set it. Each call catches and prints its own exception.
 */
package bindings;

import progress.ProgressMonitor;
import app.script.ScriptRunner;
import app.view.BaseActor;

public class ScriptMessageSender extends ProgressMonitor
{

    /**
     * Unlike the others, set later through addExtraEventHandler, and may stay null.
     */
    public String completeFunction;

    private ScriptRunner script;

    public String indexFunction;

    public String actorFunction;

    public String finishFunction;

    /**
     * Arguments arrive as actor, index, finish, which differs from the order the fields are
     * assigned; swapping them sends callbacks to the wrong function.
     */
    public ScriptMessageSender(ScriptRunner script, String actorFunction, String indexFunction, String finishFunction)
    {
        super();

        this.script = script;

        this.indexFunction = indexFunction;
        this.actorFunction = actorFunction;
        this.finishFunction = finishFunction;
    }

    /** when process completes **/
    @Override
    public void onComplete()
    {
        // Checked only here because completeFunction is the one name that may never be set.
        if(this.completeFunction != null)
        {
            try
            {
                this.script.callFunction(this.completeFunction);
            } 
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoaded(int msgIndex, BaseActor actor)
    {
        try
        {
            /* parameters for index and actor */
            this.script.callFunction(this.actorFunction, msgIndex, actor);
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setProgress(int index)
    {
        try
        {
            this.script.callFunction(this.indexFunction, index);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed()
    {
        try
        {
            this.script.callFunction(this.finishFunction);
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * completeFunction is not cleared. After this, a callback's call on the null script throws
     * inside its try and is only printed.
     */
    @Override
    public void dispose()
    {
        this.script = null;

        this.indexFunction = null;
        this.actorFunction = null;
        this.finishFunction = null;
    }

    /**
     * A later call replaces the earlier name; passing null turns onComplete back into a no-op.
     */
    @Override
    public void addExtraEventHandler(String functionName)
    {
        this.completeFunction = functionName;
    }

}
