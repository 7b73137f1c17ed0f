/*
 * Exposes a named script command as a ValueCallback: each setValue call passes its flag and then
 * its text to the inherited invoke, and any result is dropped.
 */
package com.zendetix.adhesive.runtime.script.command;

import com.zendetix.adhesive.runtime.script.ScriptTarget;
import com.zendetix.glue.callback.ValueCallback;

// Void command with a boolean and a String argument.
public final class StringArgCommand extends ScriptCommand implements ValueCallback {
    public StringArgCommand(ScriptTarget target, String name) {
        super(target, name);
    }

    @Override
    public final void setValue(boolean primary, String text) {
        super.invoke(primary, text);
    }
}
