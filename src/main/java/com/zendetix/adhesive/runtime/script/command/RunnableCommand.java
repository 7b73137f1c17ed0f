/*
 * Exposes a named script command as a Runnable that invokes it with no arguments, sharing one
 * empty argument array across all calls.
 */
package com.zendetix.adhesive.runtime.script.command;

import com.zendetix.adhesive.runtime.script.ScriptTarget;

public final class RunnableCommand extends ScriptCommand implements Runnable {
  // Void command with no arguments.
  public RunnableCommand(ScriptTarget target, String name) {
    super(target, name);
  }

  private static final Object[] NO_ARGS = new Object[0];
  public boolean enabled;

  @Override
  public final void run() {
    super.invoke(NO_ARGS);
  }
}
