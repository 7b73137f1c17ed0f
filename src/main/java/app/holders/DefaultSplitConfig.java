/*
 * Default SplitConfig whose two constructors ignore their arguments and keep no state.
 */
package app.holders;

public final class DefaultSplitConfig implements SplitConfig {
    public DefaultSplitConfig() {
        this(0, true);
    }

    public DefaultSplitConfig(int value, boolean flag) {
    }
}
