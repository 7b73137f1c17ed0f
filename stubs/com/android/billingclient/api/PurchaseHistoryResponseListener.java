/*
 * Callback for the purchase history.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing callback that gets the purchase history.
 */
public interface PurchaseHistoryResponseListener {
	void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchases);
}
