package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing callback that gets the details of the queried products.
 */
public interface SkuDetailsResponseListener {
	void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
