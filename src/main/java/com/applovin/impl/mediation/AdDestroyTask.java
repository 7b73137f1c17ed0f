/*
 * Runnable that tears down a wrapped mediation adapter. It marks the wrapper disabled with reason
 * "destroy", calls the adapter's onDestroy, then passes the wrapper to access$7200.
 */
package com.applovin.impl.mediation;

final class AdDestroyTask implements Runnable {
    final MediationAdapterWrapper wrapper;

    AdDestroyTask(MediationAdapterWrapper mediationAdapterWrapper) {
        wrapper = mediationAdapterWrapper;
    }

    @Override
    public final void run() {
        wrapper.markDisabled("destroy");
        wrapper.adapter.onDestroy();
        MediationAdapterWrapper.access$7200(wrapper);
    }
}
