/*
 * Logs each call under tag RewardTracker; grant ignores its Purchase.
 */
package attribution;

import android.util.Log;

import com.android.billingclient.api.Purchase;

/**
 * Stand-in for the attribution SDK, which can't be had here: ad revenue, events and purchase
 * revenue go to the log (tag RewardTracker).
 */
public final class RewardTracker {

	public static void trackAdRevenue(AdRevenueEvent event) {
		Log.i("RewardTracker", "revenue " + event);
	}

	public static void trackEvent(String name) {
		Log.i("RewardTracker", "event " + name);
	}

	/**
	 * A paid purchase of sku at price.
	 */
	public static void grant(String sku, double price, Purchase purchase) {
		Log.i("RewardTracker", "purchase " + sku + " " + price);
	}
}
