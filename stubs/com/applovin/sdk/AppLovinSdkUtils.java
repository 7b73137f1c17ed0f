package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK's screen helpers.
 */
public class AppLovinSdkUtils {

	/**
	 * A tablet: the smallest screen side is 600 dp or more.
	 */
	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
