/*
 * Holder that cannot be instantiated, because its only constructor is private.
 */
package splitinstall;

public final class SplitUtils {
    private SplitUtils() {
    }
}
