/*
 * Runnable that passes the holder's ad implementation's current ad to that implementation's
 * listener through AdListenerNotifier; both ad and listener are read when it runs, not when built.
 */
package com.applovin.impl.mediation.ads;

import com.applovin.impl.sdk.utils.AdListenerNotifier;

final class AdHiddenNotifier implements Runnable {
    final MaxFullscreenAdImpl.FullscreenAdHolder fullscreenAd;

    AdHiddenNotifier(MaxFullscreenAdImpl.FullscreenAdHolder fullscreenAd) {
        this.fullscreenAd = fullscreenAd;
    }

    @Override
    public final void run() {
        AdListenerNotifier.notifyAdListener(this.fullscreenAd.adImpl.adListener, this.fullscreenAd.adImpl.getAd());
    }
}
