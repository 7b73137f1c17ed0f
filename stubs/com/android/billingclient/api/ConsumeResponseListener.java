/*
 * Callback for a consume result.
 */
package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing callback that gets the end of a consume.
 */
public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
