/*
 * Declares how an object takes a float scale and how that scale is reset.
 */
package game.core;

public interface Sizable {

    void setScale(float scale);

    void resetScale();
}
