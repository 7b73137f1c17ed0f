/*
 * Relays StatusMonitor callbacks to three script functions named at construction: onStatus with
 * five values, onMessage with the message string, and onDone with no arguments. Each call prints
 * any exception instead of propagating it.
 */
package bindings;

import app.monitor.StatusMonitor;
import app.script.ScriptRunner;

/** script version of StatusMonitor **/
public class ScriptStatusSender extends StatusMonitor
{

    private ScriptRunner script;

    public String messageFunction;
    
    public String statusFunction;

    public String doneFunction;

    /**
     * Parameter order is status, done, message, which is not the order the fields are declared in.
     */
    public ScriptStatusSender(ScriptRunner script, String statusFunction, String doneFunction, String messageFunction)
    {
        super();

        this.script = script;

        this.statusFunction = statusFunction;
        this.doneFunction = doneFunction;
        this.messageFunction = messageFunction;
    }

    @Override
    public void onStatus(int passKey, int state, int address, int atom, String message)
    {
        try
        {
            // The five values reach the script in this order: passKey, state, address, atom,
            // message.
            this.script.callFunction(this.statusFunction, passKey, state, address, atom, message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String message)
    {
        try
        {
            this.script.callFunction(this.messageFunction, message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDone()
    {
        try
        {
            this.script.callFunction(this.doneFunction);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
