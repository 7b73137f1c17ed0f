/*
 * Supplies an x/y position from subclasses and defaults mirroring to off.
 */
package game.entity;

public abstract class Locatable {

    public abstract int getX();

    public abstract int getY();

    public boolean isMirrored() { 
        return false; 
    }

}
