/*
 * Declares a callback that receives a non-null BillingResult, which holds only a response code.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface ResultListener {
    void onResult(@NonNull BillingResult billingResult);
}
