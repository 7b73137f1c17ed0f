/*
 * Runnable that has the wrapped adapter show a rewarded ad in the given activity, using the
 * wrapper's adParams and extras. The cast in run requires the adapter to implement
 * MaxRewardedAdapter; otherwise run throws ClassCastException.
 */
package com.applovin.impl.mediation;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxRewardedAdapter;

final class ShowRewardedAdTask implements Runnable {
    final Activity activity;
    final MediationAdapterWrapper wrapper;

    ShowRewardedAdTask(MediationAdapterWrapper mediationAdapterWrapper, Activity activity) {
        wrapper = mediationAdapterWrapper;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((MaxRewardedAdapter) wrapper.adapter).showRewardedAd(wrapper.adParams, activity, wrapper.extras);
    }
}
