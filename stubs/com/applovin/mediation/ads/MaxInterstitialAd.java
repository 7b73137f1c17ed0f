package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for an AppLovin MAX interstitial: it loads at once; shown, it reports on the main
 * thread, as the SDK does, displayed, its (zero) revenue, then hidden, and is no longer ready.
 */
public class MaxInterstitialAd {

	private final MaxAd ad;
	private MaxAdListener listener;
	private MaxAdRevenueListener revenueListener;
	private boolean ready;

	public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
		ad = new MaxAd(adUnitId, MaxAdFormat.INTERSTITIAL);
	}

	public void setListener(MaxAdListener listener) {
		this.listener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener listener) {
		revenueListener = listener;
	}

	/**
	 * Reports the load at once, on the caller's thread, unlike showAd, which posts; MAX answers a
	 * load later, on the main thread.
	 */
	public void loadAd() {
		ready = true;
		if (listener != null) {
			listener.onAdLoaded(ad);
		}
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		if (!ready) {
			return;
		}
		ready = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdDisplayed(ad);
				}
				if (revenueListener != null) {
					revenueListener.onAdRevenuePaid(ad);
				}
				if (listener != null) {
					listener.onAdHidden(ad);
				}
			}
		});
	}
}
