/*
 * Runnable that delivers a MediationAdData to the owning holder's ad listener via
 * AdListenerNotifier; the ad is fixed at construction, while the listener is read when it runs.
 */
package com.applovin.impl.mediation.ads;

import com.applovin.impl.mediation.model.MediationAdData;
import com.applovin.impl.sdk.utils.AdListenerNotifier;

final class AdListenerDispatch implements Runnable {
    final AdHolder owner;
    final MediationAdData ad;

    AdListenerDispatch(AdHolder owner, MediationAdData ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public final void run() {
        AdListenerNotifier.notifyAdListener(this.owner.adImpl.adListener, this.ad);
    }
}
