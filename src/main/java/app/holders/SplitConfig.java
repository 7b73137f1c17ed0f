/*
 * Exposes one shared default configuration, built with DefaultSplitConfig's no-argument
 * constructor.
 */
package app.holders;

public interface SplitConfig {
    SplitConfig DEFAULT_INSTANCE = new DefaultSplitConfig();
}
