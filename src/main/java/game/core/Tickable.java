/*
 * Declares a single argument-free tick call whose effect each implementer defines.
 */
package game.core;

public interface Tickable {

    void tick();
}
