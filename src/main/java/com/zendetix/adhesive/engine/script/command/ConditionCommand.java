/*
 * A script command that carries two shorts from the stream. When run, it hands itself to the
 * script page, page 11 of the PageManager singleton, and shows that page, which can read the
 * values through the getters.
 */
package com.zendetix.adhesive.engine.script.command;

import com.zendetix.adhesive.engine.script.Command;
import com.zendetix.adhesive.engine.script.ScriptContext;
import com.zendetix.adhesive.manager.PageManager;
import com.zendetix.adhesive.page.ScriptPage;

import java.io.DataInputStream;

public class ConditionCommand extends Command {
    private short secondValue;
    private short firstValue;

    public ConditionCommand() {
    }

    @Override
    public void load(DataInputStream input) throws Exception {
        // The stream holds the second value before the first.
        this.secondValue = input.readShort();
        this.firstValue = input.readShort();
    }

    public short getFirstValue() {
        return this.firstValue;
    }

    public short getSecondValue() {
        return this.secondValue;
    }

    @Override
    public byte execute(ScriptContext runtime) {
        ScriptPage page = (ScriptPage) PageManager.getInstance().getPage(11);
        page.setCommand(this);
        PageManager.getInstance().showPage(11);
        // Returns 1, where the other commands here return 0.
        return 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
