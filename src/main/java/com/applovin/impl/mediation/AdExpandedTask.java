/*
 * Runnable that reports an ad view expansion by passing the wrapper's adView to the held
 * listener's onAdExpanded.
 */
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAdViewAdListener;

final class AdExpandedTask implements Runnable {
    final MediationAdapterWrapper.AdViewListenerWrapper listenerHolder;

    AdExpandedTask(MediationAdapterWrapper.AdViewListenerWrapper adViewListenerWrapper) {
        listenerHolder = adViewListenerWrapper;
    }

    @Override
    public final void run() {
        // Listeners that are not a MaxAdViewAdListener get no callback, so a plain listener never
        // hears of expansion.
        if (listenerHolder.listener instanceof MaxAdViewAdListener) {
            ((MaxAdViewAdListener) listenerHolder.listener).onAdExpanded(listenerHolder.wrapper.adView);
        }
    }
}
