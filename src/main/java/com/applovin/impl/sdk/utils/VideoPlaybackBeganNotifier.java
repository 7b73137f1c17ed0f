/*
 * Runnable that delivers a video-playback-began event to one listener;
 * AdListenerNotifier.notifyVideoPlaybackBegan posts it to the UI thread.
 */
package com.applovin.impl.sdk.utils;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.impl.sdk.SdkLogger;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

final class VideoPlaybackBeganNotifier implements Runnable {
    final AppLovinAdVideoPlaybackListener listener;
    final AppLovinAd ad;

    VideoPlaybackBeganNotifier(AppLovinAdVideoPlaybackListener videoPlaybackListener, AppLovinAd appLovinAd) {
        this.listener = videoPlaybackListener;
        this.ad = appLovinAd;
    }

    @Override
    public final void run() {
        // The cast assumes the ad is an AppLovinAdBase; a failed cast or an exception from the
        // listener is caught and logged, so nothing propagates to the thread running this.
        try {
            // The listener gets the dummy ad in place of the real one when one is set
            listener.videoPlaybackBegan(((AppLovinAdBase) ad).getDummyAd() != null ? ((AppLovinAdBase) ad).getDummyAd() : ad);
        } catch (Throwable th) {
            SdkLogger.e("ListenerCallbackInvoker", "Unable to notify ad event listener about ad playback began", th);
        }
    }
}
