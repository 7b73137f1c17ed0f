/*
 * AppLovin load listener that ignores successful loads and, on any error code, asks the host's
 * loader to preload the same placement again, adding no delay or retry limit of its own.
 */
package com.zendetix.painter.packing.tractor.rewarded;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

final class AdLoadListener implements AppLovinAdLoadListener {
    final AdHost owner;

    AdLoadListener(AdHost host) {
        owner = host;
    }

    @Override
    public final void adReceived(AppLovinAd ad) {
    }

    @Override
    public final void failedToReceiveAd(int errorCode) {
        owner.loader.preload(owner.placementId);
    }
}
