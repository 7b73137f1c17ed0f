/*
 * Callback for an acknowledgement result.
 */
package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing callback that gets the end of an acknowledgement.
 */
public interface AcknowledgePurchaseResponseListener {
	void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
