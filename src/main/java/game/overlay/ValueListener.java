/*
 * Callback contract for receiving a single value as an Object.
 */
package game.overlay;

public interface ValueListener {
    void notifyValue(Object value);
}
