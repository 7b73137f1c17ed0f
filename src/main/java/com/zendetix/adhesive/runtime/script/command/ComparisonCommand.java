/*
 * Adapts a named script command to OperandComparator: compare passes both operands to the
 * inherited invoke and unboxes its result as a boolean.
 */
package com.zendetix.adhesive.runtime.script.command;

import com.zendetix.adhesive.runtime.scene.actor.OperandComparator;
import com.zendetix.adhesive.runtime.script.ScriptTarget;
import com.zendetix.adhesive.runtime.value.Operand;

// Boolean command with two Operand arguments.
public final class ComparisonCommand extends ScriptCommand implements OperandComparator {
  public ComparisonCommand(ScriptTarget target, String name) {
    super(target, name);
  }

  @Override
  public final boolean compare(Operand left, Operand right) {
    return (Boolean) super.invoke(left, right);
  }
}
