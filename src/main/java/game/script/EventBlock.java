/*
 * Ordered event lines read from one stream, all sharing the runner whose factory builds their
 * conditions and actions. load reads a short count and then each line in turn, so every line must
 * consume exactly its own bytes. dispose releases each line and then drops the array.
 */
package game.script;

import util.Releasable;

import java.io.DataInputStream;

public final class EventBlock implements Releasable {
   private EventLine[] lines;
   private EventRunner runner;

   protected EventBlock(EventRunner runner) {
      this.runner = runner;
   }

   protected EventBlock load(DataInputStream stream) throws Exception {
      short count = stream.readShort();
      this.lines = new EventLine[count];

      for(int i = 0; i < count; ++i) {
         this.lines[i] = new EventLine(this.runner);
         this.lines[i].load(stream);
      }

      return this;
   }

   @Override
   public void dispose() {
      if (this.lines != null) {
         for(int i = 0; i < this.lines.length; ++i) {
            if (this.lines[i] != null) {
               this.lines[i].dispose();
               this.lines[i] = null;
            }
         }

         this.lines = null;
      }

   }

   public EventLine[] getLines() {
      return this.lines;
   }
}
