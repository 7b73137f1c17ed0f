package app.graphics;

import util.Releasable;

// This interface exposes width and height for objects that support releasable resources.
 public interface Dimensions extends Releasable{


    /**
     * Reported in whole units, which may be pixels.
     */
    public int getHeight();

    public int getWidth();
}
