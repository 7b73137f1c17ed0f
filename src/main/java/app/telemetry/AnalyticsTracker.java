/*
 * Reports ad revenue and named events to Firebase Analytics and to an attribution tracker.
 * onAdRevenuePaid logs each paid impression with its network and format, adds its value to a
 * running total kept in shared preferences, and sends that total as a separate event once it
 * reaches the threshold. trackEvent turns alternating key and value arguments into event
 * parameters. Exceptions on either path are printed and swallowed.
 */
package app.telemetry;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zendetix.painter.gear.Entry;

public class AnalyticsTracker implements services.Analytics, MaxAdRevenueListener {

	private FirebaseAnalytics analytics;

	private Entry context = null;

	public AnalyticsTracker(Entry context) {
		super();
		try {
			this.context = context;
			// If getInstance throws, analytics stays null. onAdRevenuePaid and trackEvent then skip
			// Firebase but still report to attribution.
			analytics = FirebaseAnalytics.getInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only from the branch where analytics is non-null; the amount is logged in USD.
	 */
	private void reportTotalRevenue(final float revenue) {
		Bundle adParam = new Bundle();
		adParam.putDouble("value", revenue);
		adParam.putString("currency", "USD");
		analytics.logEvent("Total_Ads_Revenue_001", adParam);
	}

	@Override
	public void onAdRevenuePaid(MaxAd ad) {
		try {
			final double adRevenue = ad.getRevenue();
			final String adUnitId = ad.getAdUnitId();
			final String ad_platform = ad.getNetworkName();
			final String ad_source = ad.getFormat().getDisplayName();
			if (analytics != null) {
				Bundle adParam = new Bundle();
				adParam.putDouble("value", adRevenue);
				adParam.putString("currency", "USD");
				adParam.putString("adNetwork", ad_platform);
				adParam.putString("adFormat", ad_source);
				analytics.logEvent("Ad_Impression_Revenue", adParam);
				// Small revenues are accumulated and reported once the total reaches 0.01
				SharedPreferences preference = context.getSharedPreferences("TaichiTroasCache", 0);
				SharedPreferences.Editor editor = preference.edit();
				double currentRevenue = preference.getFloat("TaichiTroasCache", 0);
				// The total is stored as a float. For example, a stored 0.004 plus 0.003 gives
				// 0.007, which is kept; another 0.005 then gives 0.012, which is reported, and the
				// store is reset to 0.
				float revenue = (float) (currentRevenue + adRevenue);
				if (revenue >= 0.01) {
					reportTotalRevenue(revenue);
					editor.putFloat("TaichiTroasCache", 0);
				} else {
					editor.putFloat("TaichiTroasCache", revenue);
				}
				editor.commit();
			}

			attribution.AdRevenueEvent revenue = new attribution.AdRevenueEvent("AppLovin",
					"USD", adRevenue);
			revenue.setAdUnitId(adUnitId)
							.setNetworkName(ad_platform)
							.setAdFormat(ad_source);
			attribution.RewardTracker.trackAdRevenue(revenue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void trackEvent(String eventName, Object... params) {
		try {
			if (context != null) {
				Bundle b = new Bundle();
				// An empty or odd-length argument list yields an empty bundle, but the event is
				// still logged. For ("level", 3, "mode", "hard") the bundle holds level=3 and
				// mode=hard.
				if (params != null && params.length > 0 && params.length % 2 == 0) {
					for (int i = 0; i < params.length >> 1; i++) {
						// A null key or value throws here, and the catch then drops the whole
						// event.
						b.putString(params[i << 1].toString(), params[(i << 1) + 1].toString());
					}
				}
				if (analytics != null) {
					analytics.logEvent(eventName, b);
				}
				attribution.RewardTracker.trackEvent(eventName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public Object handleCall(Object input, Object result) {
		return result;
	}

}
