/*
 * Coordinates post-show timing for a mediated ad. trackAdShown optionally starts the delay
 * scheduler and hide tracking, and cancelAll stops both. The handler is the listener for both
 * helpers. When the scheduler requests a hide, a HideAdTask is posted to the UI thread after the
 * ad's hide delay. Hidden events go straight to the app's MaxAdListener.
 */
package com.applovin.impl.mediation;

import com.applovin.impl.mediation.signal.MediationAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.impl.sdk.SdkContext;
import com.applovin.sdk.AppLovinSdkUtils;

public final class MediationAdEventHandler implements AdDelayScheduler.AdDelayListener, AdHideTracker.AdHideListener {
    final MaxAdListener adListener;
    private final AdHideTracker hideTracker;
    private final AdDelayScheduler delayScheduler;

    public MediationAdEventHandler(SdkContext sdkContext, MaxAdListener maxAdListener) {
        adListener = maxAdListener;
        hideTracker = new AdHideTracker(sdkContext);
        delayScheduler = new AdDelayScheduler(sdkContext, this);
    }

    public final void trackAdShown(MediationAd mediationAd) {
        long delay = mediationAd.getDelayMillis();
        // A negative delay means nothing is scheduled
        if (delay >= 0) {
            // A delay of exactly zero still schedules.
            delayScheduler.schedule(mediationAd, delay);
        }
        // This check is independent of the delay check, so an ad may use either helper, both or
        // neither.
        if (mediationAd.isHideTrackingEnabled()) {
            hideTracker.track(mediationAd, this);
        }
    }

    /**
     * Cancels both helpers whether or not trackAdShown started them.
     */
    public final void cancelAll() {
        delayScheduler.cancel();
        hideTracker.cancel();
    }

    @Override
    public final void scheduleAdHide(final MediationAd mediationAd) {
        long hideDelay = mediationAd.getHideDelayMillis();
        // The hide delay is read from the ad at the moment the hide is scheduled.
        AppLovinSdkUtils.runOnUiThreadDelayed(new HideAdTask(this, mediationAd), hideDelay);
    }

    @Override
    public final void onAdHidden(MediationAd mediationAd) {
        adListener.onAdHidden(mediationAd);
    }
}
