/*
 * Runnable that starts a fresh loadAd on its FacebookInterstitial when run; FacebookInterstitial
 * keeps one instance as its reloadTask.
 */
package com.zendetix.painter.packing.interstitial;

final class AdReloadRunnable implements Runnable {
    final FacebookInterstitial owner;

    AdReloadRunnable(final FacebookInterstitial interstitial) {
        owner = interstitial;
    }

    @Override
    public final void run() {
        owner.loadAd();
    }
}
