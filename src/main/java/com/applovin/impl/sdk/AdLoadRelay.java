package com.applovin.impl.sdk;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards native ad load results to the loader's listener when one is set; with no listener both
 * callbacks do nothing.
 */
final class AdLoadRelay implements AppLovinNativeAdLoadListener {
    final NativeAdLoader loader;

    AdLoadRelay(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onNativeAdsFailedToLoad(int errorCode) {
        if (this.loader.listener != null) {
            this.loader.listener.onNativeAdsFailedToLoad(errorCode);
        }

    }

    @Override
    public final void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAds) {
        if (this.loader.listener != null) {
            // Built from the loader's own lists, not from nativeAds: loadedAds first, then
            // precachedAds, so 2 loaded and 1 precached yield 3 ads in that order.
            List allAds = new ArrayList();
            allAds.addAll(this.loader.loadedAds);
            allAds.addAll(this.loader.precachedAds);
            this.loader.listener.onNativeAdsLoaded(allAds);
        }

    }
}
