/*
 * Callback for updated purchases.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing callback that gets purchases that changed (bought or cancelled).
 */
public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
