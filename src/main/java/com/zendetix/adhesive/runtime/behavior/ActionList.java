/*
 * Loads a counted run of Action objects from a stream and hands them out by index. Every Action is
 * bound to the same ActionContext given at construction, and dispose releases each one in turn.
 */
package com.zendetix.adhesive.runtime.behavior;

import com.zendetix.gui.lifecycle.Disposable;
import com.zendetix.io.load.Loadable;

import java.io.DataInputStream;

public final class ActionList implements Loadable, Disposable {
  private Action[] actions;
  private ActionContext owner;

  public ActionList(ActionContext actor) {
    owner = actor;
  }

  public final Action getAction(int index) {
    return actions[index];
  }

  @Override
  public final void read(DataInputStream in) throws Exception {
    // The count is a signed 16-bit value that comes before the entries, so at most 32767 actions
    // are read.
    int size = in.readShort();
    actions = new Action[size];
    for (int i = 0; i < size; i++) {
      actions[i] = new Action(owner);
      actions[i].read(in);
    }
  }

  @Override
  public final void dispose() {
    // dispose expects read to have filled the array first.
    for (int i = 0, n = actions.length; i < n; i++) {
      actions[i].dispose();
      actions[i] = null;
    }
    actions = null;
  }
}
