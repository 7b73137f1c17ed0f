package com.android.billingclient.api;

import androidx.annotation.Nullable;

/**
 * The outcome of a billing call: its response code.
 */
public final class BillingResult {

    private final int responseCode;

    // Only the code is stored.
    public BillingResult(int responseCode, @Nullable String debugMessage) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
