/*
 * Callbacks for billing setup.
 */
package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing connection callbacks.
 */
public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
