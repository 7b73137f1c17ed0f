/*
 * Chains native ad precaching for NativeAdServiceImpl: when an ad's images finish, it reports
 * image success to the caller's listener and then starts video precaching for the same ad. An
 * image failure is reported and no video precaching follows from here. Both video callbacks are
 * empty in this class.
 */
package com.applovin.impl.sdk;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;

final class NativeAdPrecacheForwarder implements AppLovinNativeAdPrecacheListener {
    final NativeAdServiceImpl service;
    final AppLovinNativeAdPrecacheListener listener;

    NativeAdPrecacheForwarder(NativeAdServiceImpl service, AppLovinNativeAdPrecacheListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final void onNativeAdVideoPreceached(AppLovinNativeAd nativeAd) {
    }

    @Override
    public final void onNativeAdImagePrecachingFailed(AppLovinNativeAd nativeAd, int errorCode) {
        NativeAdServiceImpl.notifyPrecacheFailed(this.listener, nativeAd, errorCode, false);
    }

    @Override
    public final void onNativeAdVideoPrecachingFailed(AppLovinNativeAd nativeAd, int errorCode) {
    }

    @Override
    public final void onNativeAdImagesPrecached(AppLovinNativeAd nativeAd) {
        // The false flag is passed to both notify helpers for image events.
        NativeAdServiceImpl.notifyPrecacheSucceeded(this.listener, nativeAd, false);
        // Runs after the success notice, so the listener hears of images before any video work
        // starts.
        this.service.precacheVideos(nativeAd, this.listener);
    }
}
