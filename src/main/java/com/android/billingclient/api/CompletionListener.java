/*
 * Declares a single no-argument callback, onFinished, which passes no result data.
 */
package com.android.billingclient.api;

public interface CompletionListener {
    void onFinished();
}
