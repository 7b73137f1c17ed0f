/*
 * Builds a new ConfigSplits on every get() call, reading the Context from the wrapped provider at
 * that moment. That provider must return a Context, or the cast throws ClassCastException.
 */
package splitinstall;

import android.content.Context;

import internal.Provider;

public final class ConfigProviderFactory implements Provider {

    public ConfigProviderFactory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    private final Provider contextProvider;

    @Override
    public final Object get() {
        Provider contextProvider = this.contextProvider;
        Context context = (Context) contextProvider.get();
        return new ConfigSplits(context);
    }
}
