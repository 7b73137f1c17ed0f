/*
 * Drives event scripts. loadEvents builds the blocks from an asset, and executeEvent walks an
 * event's lines from its saved index. The first line that matches installs its actions through
 * startEvent, which alerts the pause listener. runNext then steps through those actions; it
 * returns false when one pauses and true once the event is over, so it is called again until it
 * returns true. The runner also keeps an actor id replacement map, which ScriptBase applies to its
 * actor lookups.
 */
package game.script;

import app.graphics.StringTables;
import com.badlogic.gdx.utils.IntIntMap;
import util.ActivityEvent;
import app.scene.Node;
import app.text.GameEngine;

import java.io.DataInputStream;
import java.io.InputStream;

public final class EventRunner extends Node {
   private Event currentEvent;
   private int actionCount;
   private byte stepMode;
   private int actionPos;
   private ScriptFactory factory;
   private IntIntMap replaceActors;
   private EventChecker eventChecker;
   private EventListener eventListener;

   public void executeEvent(Event event) {
      int index = event.getActionIndex();
      EventLine[] lines = event.getBlock().getLines();

      // Types 1 and 3 are skipped when the previous line matched; types 2 and 3 end the block once they run.
      for (; index < lines.length; ++index) {
         EventLine line = lines[index];
         byte type = line.type;
         if (type == 0) {
            if (line.execute(this, this.eventChecker, event, index)) {
               return;
            }
         } else if (type == 1) {
            byte previous = lines[index - 1].result;
            if (previous != 1 && previous != 2) {
               if (line.execute(this, this.eventChecker, event, index)) {
                  return;
               }
            } else {
               line.result = 2;
            }
         } else if (type == 2) {
            if (line.execute(this, this.eventChecker, event, index)) {
               event.setActionIndex(lines.length);
               return;
            }
         } else if (type == 3) {
            byte previous = lines[index - 1].result;
            if (previous != 1 && previous != 2) {
               if (line.execute(this, this.eventChecker, event, index)) {
                  event.setActionIndex(lines.length);
                  return;
               }
            } else {
               line.result = 2;
            }
         }
      }

      // Nothing matched from the start index, so the next run begins at the first line.
      event.setActionIndex(0);
   }

   public void setStepMode(byte mode) {
      stepMode = mode;
   }

   public void setPauseListener(EventListener listener) {
      this.eventListener = listener;
   }

   public byte getStepMode() {
      return stepMode;
   }

   public void setHandler(EventChecker eventChecker) {
      this.eventChecker = eventChecker;
   }
   public void setInterpreter(ScriptFactory factory) {
      this.factory = factory;
   }

   public EventBlock[] loadEvents(String assetName) throws Exception {
      InputStream input = StringTables.openAsset(assetName);
      DataInputStream stream = new DataInputStream(input);
      short count = stream.readShort();
      EventBlock[] blocks = new EventBlock[count];

      for(int i = 0; i < count; ++i) {
         blocks[i] = new EventBlock(this);
         blocks[i].load(stream);
      }

      stream.close();
      return blocks;
   }
   @Override
   public void load(GameEngine engine) {
      notifyObservers(this);
   }
   public void removeReplaceActor(int actorId) {
      if (this.replaceActors != null) {
         this.replaceActors.remove(actorId, actorId);
      }

   }
   public void addReplaceActor(int actorId, int replacementId) {
      if (this.replaceActors == null) {
         this.replaceActors = new IntIntMap();
      }

      this.replaceActors.put(actorId, replacementId);
   }
   public void clearReplaceActor() {
      if (this.replaceActors != null) {
         this.replaceActors.clear();
      }

   }
   @Override
   public void dispose() {
      this.eventChecker = null;
      this.factory.dispose();
      this.factory = null;
      if (this.replaceActors != null) {
         this.replaceActors.clear();
         this.replaceActors = null;
      }

   }
   /**
    * Unmapped ids map to themselves: after addReplaceActor(5, 9), id 5 gives 9 and id 6 gives 6.
    */
   public int getReplaceActorID(int actorId) {
      return this.replaceActors == null ? actorId : this.replaceActors.get(actorId, actorId);
   }

   protected ScriptFactory getFactory() {
      return this.factory;
   }
   @Override
   public void update(ActivityEvent event, Object data) {
   }

   /**
    * The action count is fixed here from the installed actions. The pause listener must be set
    * before any line matches, because it is called unconditionally.
    */
   public void startEvent(Event event) {
      this.currentEvent = event;
      this.actionPos = 0;
      this.actionCount = event.getActions().length;
      this.eventListener.handle();
   }
   public boolean runNext() {
      while (this.actionPos < this.actionCount) {
         Action[] actions = this.currentEvent.getActions();
         int position = this.actionPos;
         Action action = actions[position];
         // The position is advanced before execute, so an action that pauses is not run again on
         // the next call.
         this.actionPos = position + 1;
         if (action == null) {
            break;
         }

         // 0: go on, 1: pause (the action has handed over to a state; the next runNext goes on
         // with the action after it), 2: stop the event
         byte result = action.execute(this.currentEvent);
         if (result == 0) {
            continue;
         }
         if (result == 1) {
            return false;
         }
         // Any other code falls through, and the loop goes on as it does for 0.
         if (result == 2) {
            break;
         }
      }

      // A null action and code 2 both end the event here, clearing its running flag.
      if (this.currentEvent != null) {
         this.currentEvent.setRunning(false);
         this.currentEvent = null;
      }

      return true;
   }

}
