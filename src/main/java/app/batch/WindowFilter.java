/*
 * Filters an image in two stages, a horizontal pass and then a vertical pass, each given the
 * image's data and run in turn. Both passes share one coefficient array but keep separate buffers.
 * reset and release go to both passes.
 */
package app.batch;

import r8.Image;

public final class WindowFilter extends FilterBase {
  
  public final int windowSize;
  public final float[] horizontalCoeffs;
  public final float[] horizontalTemp;
  public final float[] verticalTemp;
  
  private SeparablePass horizontalPass;
  private SeparablePass verticalPass;
  
  public WindowFilter(int radius) {
    // The window is always odd; for example, radius 3 gives a window of 7.
    this.windowSize = radius * 2 + 1;
    
    this.horizontalPass = new SeparablePass(this.windowSize);
    // The vertical pass reuses the coefficients of the horizontal pass.
    this.verticalPass = new SeparablePass(this.windowSize, this.horizontalPass.coefficients);
    
    // These fields hold references to the passes' own arrays, so writing through them changes what
    // the passes use.
    this.horizontalCoeffs = this.horizontalPass.coefficients;
    this.horizontalTemp = this.horizontalPass.buffer;
    this.verticalTemp = this.verticalPass.buffer;
  }
  
  public void apply(Image image) {
    // The horizontal pass completes before the vertical pass starts.
    this.horizontalPass.setInput(image.getData()).run();
    this.verticalPass.setInput(image.getData()).run();
  }
  
  public void reset() {
    this.horizontalPass.reset();
    this.verticalPass.reset();
  }
  
  public void release() {
    this.horizontalPass.release();
    this.verticalPass.release();
  }
  
  public void clear() {
    // Same effect as reset.
    this.reset();
  }
  
}
