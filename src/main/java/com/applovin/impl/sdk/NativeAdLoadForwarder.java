/*
 * Adapts load callbacks for NativeAdServiceImpl, passing each success list or error code, together
 * with the caller's listener, to the service's static notify helpers rather than calling the
 * listener directly; those helpers decide how the listener is reached, and this class adds no
 * logic of its own.
 */
package com.applovin.impl.sdk;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.List;

final class NativeAdLoadForwarder implements AppLovinNativeAdLoadListener {
    final NativeAdServiceImpl service;
    final AppLovinNativeAdLoadListener listener;

    NativeAdLoadForwarder(NativeAdServiceImpl service, AppLovinNativeAdLoadListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final void onNativeAdsLoaded(List<AppLovinNativeAd> nativeAds) {
        NativeAdServiceImpl.notifyAdsLoaded(this.listener, nativeAds);
    }

    @Override
    public final void onNativeAdsFailedToLoad(int errorCode) {
        NativeAdServiceImpl.notifyLoadFailed(this.listener, errorCode);
    }
}
