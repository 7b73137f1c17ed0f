package app.anim;

import java.io.DataInputStream;

/**
 * Animation made of multiple Frame objects.
 */
public class Animation extends BankElement {


   /**
    * Filled by readFrames; null until then and again after dispose.
    */
   private Frame[] frames;
   private int frameLength;





   protected Animation(TileMap spriteOwner) {
   }


   public Frame[] getFrames() {
      return frames;
   }

   protected Animation readFrames(DataInputStream in, ResourceBank bank) throws Exception {
      // Save a reference to the owner bank
      setBank(bank);

      frameLength = 0;
      short len = in.readShort();
      Frame frame;
      frames = new Frame[len];
      for (int i = 0; i < len; i++) {
         frame = new Frame(this);
         frames[i] = frame.read(in, bank);
         // Each frame adds its duration plus one
         frameLength += frame.getDuration()+1;
      }

      return this;
   }

   @Override
   public void dispose() {
      for (int i = 0; i < frames.length; i++) {
         if (frames[i] != null)
            frames[i].dispose();
      }
      frames = null;
   }

   public int getFrameLength() {
      return frameLength;
   }

}
