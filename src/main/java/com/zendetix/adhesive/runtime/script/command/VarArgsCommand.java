/*
 * Lets a named script command act as a ScriptCondition: evaluate passes its argument array to the
 * inherited invoke and unboxes the result as a boolean.
 */
package com.zendetix.adhesive.runtime.script.command;

import com.zendetix.adhesive.game.logic.ScriptCondition;
import com.zendetix.adhesive.runtime.script.ScriptTarget;

// Boolean command with varargs.
public final class VarArgsCommand extends ScriptCommand implements
  ScriptCondition {
  public VarArgsCommand(ScriptTarget target, String name) {
    super(target, name);
  }

  @Override
  public final boolean evaluate(Object... objs) {
    return (Boolean) super.invoke(objs);
  }
}
