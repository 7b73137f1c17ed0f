/*
 * One rule of an event block, read by load in the order logic, type, filter id, repeat count,
 * conditions, actions. execute gates the line on the repeat budget, then the EventChecker filter,
 * then the conditions. On a match it installs the actions on the event and hands the event to
 * EventRunner.startEvent. The result byte links a line to the next one: checkConditions writes 1
 * or 0 here, and EventRunner writes 2 when it skips a line.
 */
package game.script;

import util.Releasable;

import java.io.DataInputStream;

public final class EventLine implements Releasable {
   private Condition[] conditions;
   private Action[] actions;
   private EventRunner runner;
   private byte filterId;
   protected byte type;
   private byte logic; // 0 = AND, 1 = OR
   protected byte result;
   /**
    * -1 means no limit, because only positive counts are decremented and only 0 stops the line; a
    * loaded 2 lets the line fire twice.
    */
   private short repeatCount = -1;

   protected EventLine(EventRunner runner) {
      this.runner = runner;
   }

   /**
    * Reads the conditions that execute has just put on the event, so that call must come first.
    * With no conditions it returns true and leaves result unchanged; an unknown logic value
    * returns false, also without writing result.
    */
   private boolean checkConditions(Event event) {
      Condition[] checks = event.getConditions();
      int count = checks.length;
      if (count == 0) {
         return true;
      }
      boolean matched = false;
      // Example: checks that answer true and then false give false under 0 and true under 1.
      switch(this.logic) {
      case 0:
         matched = true;
         int i = 0;

         while(true) {
            if (i >= count) {
               break;
            }

            if (!checks[i].check(event)) {
               matched = false;
               break;
            }

            ++i;
         }
         break;
      case 1:
         for(int j = 0; j < count; ++j) {
            if (checks[j].check(event)) {
               matched = true;
               break;
            }
         }
         break;
      default:
         return false;
      }

      this.result = (byte)(matched ? 1 : 0);
      return matched;
   }

   protected void load(DataInputStream stream) throws Exception {
      ScriptFactory factory = this.runner.getFactory();
      this.logic = stream.readByte();
      this.type = stream.readByte();
      this.filterId = stream.readByte();
      this.repeatCount = (short)stream.readShort();

      short conditionCount = stream.readShort();
      this.conditions = new Condition[conditionCount];
      for (int i = 0; i < conditionCount; ++i) {
         Condition condition = factory.getCondition(stream.readShort());
         condition.readFrom(stream);
         this.conditions[i] = condition;
      }

      short actionCount = stream.readShort();
      this.actions = new Action[actionCount];
      for (int i = 0; i < actionCount; ++i) {
         Action action = factory.getAction(stream.readShort());
         action.readFrom(stream);
         this.actions[i] = action;
      }
   }

   @Override
   public void dispose() {
      int i;
      if (this.conditions != null) {
         for(i = 0; i < this.conditions.length; ++i) {
            if (this.conditions[i] != null) {
               this.conditions[i].dispose();
               this.conditions[i] = null;
            }
         }

         this.conditions = null;
      }

      if (this.actions != null) {
         for(i = 0; i < this.actions.length; ++i) {
            if (this.actions[i] != null) {
               this.actions[i].dispose();
               this.actions[i] = null;
            }
         }

         this.actions = null;
      }

   }

   public boolean execute(EventRunner eventRunner, EventChecker checker, Event event, int index) {
      // These early returns also leave result as it was.
      if (this.repeatCount == 0) {
         return false;
      } else if (!checker.matches(this.filterId, event)) {
         return false;
      } else {
         event.setConditions(this.conditions);
         if (!this.checkConditions(event)) {
            return false;
         } else {
            if (this.repeatCount > 0) {
               --this.repeatCount;
            }

            // index + 1 makes the next executeEvent resume after this line.
            event.setActionIndex(index + 1);
            event.setRunning(true);
            event.setActions(this.actions);
            eventRunner.startEvent(event);
            return true;
         }
      }
   }
}
