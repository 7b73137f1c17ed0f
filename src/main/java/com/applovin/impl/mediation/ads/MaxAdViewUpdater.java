/*
 * Runnable that refreshes the owning ad view with whatever pendingAdUnit holds when it runs, not
 * when scheduled.
 */
package com.applovin.impl.mediation.ads;

final class MaxAdViewUpdater implements Runnable {
    final MaxAdViewImpl owner;

    MaxAdViewUpdater(MaxAdViewImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.refreshAdView(this.owner.pendingAdUnit);
    }
}
