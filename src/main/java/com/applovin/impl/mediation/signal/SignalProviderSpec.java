/*
 * Typed view over a signal provider's spec that reads named settings through the base class
 * getters, each with a fallback default.
 */
package com.applovin.impl.mediation.signal;

import com.applovin.impl.sdk.SdkContext;

import org.spec.SpecParams;

public final class SignalProviderSpec extends BaseSignalProviderSpec {
    public SignalProviderSpec(SpecParams specObject, SpecParams responseObject, SdkContext sdkContext) {
        super(specObject, responseObject, sdkContext);
    }

    public final boolean shouldOnlyCollectWhenInitialized() {
        // With the default of false, signals are collected whether or not the provider is
        // initialized, unless the spec enables this flag.
        return getBoolean("only_collect_signal_when_initialized", Boolean.FALSE);
    }

    final int getMaxSignalLength() {
        // Uses 2048 as the fallback when the spec gives no max_signal_length.
        return getInt("max_signal_length", 2048);
    }

    @Override
    public final String toString() {
        // Only the spec object is printed; the response object passed to the constructor is left
        // out.
        return "SignalProviderSpec{" +
                "specObject=" + getSpecObject() +
                '}';
    }
}
