package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX impression-revenue callback.
 */
public interface MaxAdRevenueListener {
	void onAdRevenuePaid(MaxAd ad);
}
