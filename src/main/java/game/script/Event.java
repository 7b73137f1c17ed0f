/*
 * Event state that EventLine and EventRunner share while a block runs: the block, the matched
 * line's conditions and actions, the line index to resume from, and a running flag. run passes the
 * event to EventRunner.executeEvent and returns true in every case.
 */
package game.script;

import game.entity.BindableActor;

public abstract class Event extends BindableActor {
   private EventBlock block;
   private Condition[] conditions;
   private Action[] actions;
   private short actionIndex;
   private boolean running;

   public Condition[] getConditions() {
      return conditions;
   }

   public Action[] getActions() {
      return actions;
   }

   public short getActionIndex() {
      return actionIndex;
   }

   public EventBlock getBlock() {
      return block;
   }

   public boolean isRunning() {
      return running;
   }

   public boolean run(EventRunner runner) {
      runner.executeEvent(this);
      return true;
   }

   public void setConditions(Condition[] conditions) {
      this.conditions = conditions;
   }

   public void setActions(Action[] actions) {
      this.actions = actions;
   }

   public void setRunning(boolean running) {
      this.running = running;
   }

   /**
    * Narrowed to short; EventRunner stores index + 1, lines.length or 0 here.
    */
   public void setActionIndex(int index) {
      this.actionIndex = (short)index;
   }

   public void setBlock(EventBlock block) {
      this.block = block;
   }
}
