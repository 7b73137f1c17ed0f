/*
 * Maps a key's absolute value to the bits InputTracker sets in pressed.
 */
package input;

public interface ValueMapper {
    int apply(int value);
}
