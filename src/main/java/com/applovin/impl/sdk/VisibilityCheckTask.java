/*
 * One visibility check for a MaxAdView: if the view passes AdManager's visibility test, an
 * impression is recorded and then the listener is told; otherwise another check is scheduled.
 */
package com.applovin.impl.sdk;

import com.applovin.mediation.ads.MaxAdView;

final class VisibilityCheckTask implements Runnable {
    final AdManager adManager;
    final MaxAdView adView;
    final AdManager.VisibilityListener listener;

    VisibilityCheckTask(AdManager adManager, MaxAdView adView, AdManager.VisibilityListener listener) {
        this.adManager = adManager;
        this.adView = adView;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // With no visibility params the task does nothing and schedules no retry, so checks stop.
        if (this.adManager.visibilityParams != null) {
            if (AdManager.isAdViewVisible(this.adManager, this.adView, this.adManager.visibilityParams)) {
                this.adManager.recordImpression();
                this.listener.onLogVisibilityImpression();
            } else {
                AdManager.scheduleVisibilityCheck(this.adManager);
            }
        }

    }
}
