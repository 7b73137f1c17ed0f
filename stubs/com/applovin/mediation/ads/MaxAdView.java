package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for an AppLovin MAX banner view: a plain view that loads at once, reporting loaded
 * and then displayed with its (zero) revenue; it never refreshes, so auto-refresh changes nothing.
 */
public class MaxAdView extends View {

	private final MaxAd ad;
	private MaxAdViewAdListener listener;
	private MaxAdRevenueListener revenueListener;

	public MaxAdView(String adUnitId, AppLovinSdk sdk, Context context) {
		super(context);
		ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
	}

	public void setListener(MaxAdViewAdListener listener) {
		this.listener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener listener) {
		revenueListener = listener;
	}

	/**
	 * Reports at once, on the caller's thread; MAX loads over the network and calls back later.
	 */
	public void loadAd() {
		if (listener != null) {
			listener.onAdLoaded(ad);
			listener.onAdDisplayed(ad);
		}
		if (revenueListener != null) {
			revenueListener.onAdRevenuePaid(ad);
		}
	}

	public void startAutoRefresh() {
	}

	public void stopAutoRefresh() {
	}
}
