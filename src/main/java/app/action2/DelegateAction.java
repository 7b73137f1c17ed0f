/*
 * Wraps one ScriptCommand parsed from this action's own stream data; execute forwards the event to
 * it and returns 0, and dispose resets and drops it.
 */
package app.action2;

import app.script.ScriptCommand;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

/**
 * @apiNote 委托给一条内嵌脚本指令执行
 */
public class DelegateAction extends Action {

    private ScriptCommand inner;

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        inner = new ScriptCommand();
        inner.parse(in);
    }

    @Override
    public byte execute(Event c) {
        // inner is null only before readFrom or after dispose, and execute then does nothing.
        if (inner != null) {
            inner.invoke(c);
        }
        return 0;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (inner != null) {
            inner.reset();
            inner = null;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
