/*
 * Contract for objects that can be told to load themselves.
 */
package game.overlay;

public interface Loadable {
    void load();
}
