/*
 * Read by Symbol at start to fix a relative symbol's offset and on every draw to place it.
 */
package symbol;

/**
 * What a symbol is attached to: the position it follows when added as relative.
 */
public interface Anchor {

    public int getX();

    public int getY();
}
