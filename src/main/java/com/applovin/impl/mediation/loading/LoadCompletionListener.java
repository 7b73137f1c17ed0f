/*
 * Receives a MediationResponse for MediationLoader and adds non-null ones to its results while
 * active is set.
 */
package com.applovin.impl.mediation.loading;

import com.applovin.impl.mediation.model.MediationResponse;

final class LoadCompletionListener implements MediationResponse.Listener {
    final MediationLoader loader;

    LoadCompletionListener(MediationLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onResponse(MediationResponse response) {
        if (this.loader.active.get()) {
            if (response != null) {
                this.loader.results.add(response);
            }

        }

        // Counted down even for null or late responses, so a waiter on the latch is still
        // released.
        this.loader.latch.countDown();
    }
}
