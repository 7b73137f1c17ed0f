package com.android.billingclient.api;

import androidx.annotation.Nullable;

/**
 * Instances carry no state, so any two are indistinguishable.
 */
public final class BillingResult {

    // The arguments are not stored.
    public BillingResult(int responseCode, @Nullable String debugMessage) {
    }
}
