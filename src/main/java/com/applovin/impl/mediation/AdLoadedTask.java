/*
 * Runnable that forwards the wrapper's adView to the held listener's onAdLoaded.
 */
package com.applovin.impl.mediation;

final class AdLoadedTask implements Runnable {
    final MediationAdapterWrapper.AdViewListenerWrapper listenerHolder;

    AdLoadedTask(MediationAdapterWrapper.AdViewListenerWrapper adViewListenerWrapper) {
        this.listenerHolder = adViewListenerWrapper;
    }

    @Override
    public final void run() {
        // Deliver the load callback only once
        if (listenerHolder.wrapper.loaded.compareAndSet(false, true)) {
            // The loaded flag lives on the wrapper, so a second AdLoadedTask for the same wrapper
            // finds it already true and does nothing.
            listenerHolder.listener.onAdLoaded(listenerHolder.wrapper.adView);
        }
    }
}
