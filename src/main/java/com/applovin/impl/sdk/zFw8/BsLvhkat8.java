/*
 * Handles the outcome of a resource request: on success the body goes into a caller-supplied
 * AtomicReference that other code can read, and on failure the reference stays untouched and the
 * resource name is reported through the logger.
 */
package com.applovin.impl.sdk.zFw8;

import java.util.concurrent.atomic.AtomicReference;

// Stores a loaded resource into the shared reference and logs when loading fails.
final class BsLvhkat8 implements com.applovin.impl.sdk.network.D7Ilc.iI {
    final UrOi45IqXl Y3Jz;
    final AtomicReference ImXb;
    final String Dv;

    @Override
    public final void ImXb(Object response, int i) {
        // A response that isn't a String throws ClassCastException here, before anything is
        // stored.
        String str = (String) response;
        this.ImXb.set(str);
    }

    @Override
    public final void ImXb(int i) {
        this.Y3Jz.q4io("Failed to load resource from '" + this.Dv + "'");
    }

    BsLvhkat8(UrOi45IqXl logger, AtomicReference atomicReference, String resourceName) {
        this.Y3Jz = logger;
        this.ImXb = atomicReference;
        this.Dv = resourceName;
    }
}
