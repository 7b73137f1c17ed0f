/*
 * Runnable posted to the UI thread by FacebookRewardedVideo.show; it shows whichever rewarded ad
 * the provider holds when it runs.
 */
package com.zendetix.painter.packing.tractor.rewarded;

final class ShowRunnable implements Runnable {
    final FacebookRewardedVideo owner;

    ShowRunnable(FacebookRewardedVideo video) {
        owner = video;
    }

    @Override
    public final void run() {
        owner.rewardedVideoAd.show();
    }
}
