package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for an AppLovin MAX rewarded ad: it loads at once; shown, it reports on the main
 * thread, as the SDK does, displayed, its (zero) revenue, video started and completed, the
 * reward, then hidden, and is no longer ready.
 */
public class MaxRewardedAd {

	private final MaxAd ad;
	private MaxRewardedAdListener listener;
	private MaxAdRevenueListener revenueListener;
	private boolean ready;

	private MaxRewardedAd(String adUnitId) {
		ad = new MaxAd(adUnitId, MaxAdFormat.REWARDED);
	}

	/**
	 * Makes a new ad on each call, while MAX keeps one instance per ad unit id and returns it
	 * again.
	 */
	public static MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Activity activity) {
		return new MaxRewardedAd(adUnitId);
	}

	public void setListener(MaxRewardedAdListener listener) {
		this.listener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener listener) {
		revenueListener = listener;
	}

	/**
	 * Reports the load at once, on the caller's thread.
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
					listener.onRewardedVideoStarted(ad);
					listener.onRewardedVideoCompleted(ad);
					listener.onUserRewarded(ad, new MaxReward());
					listener.onAdHidden(ad);
				}
			}
		});
	}
}
