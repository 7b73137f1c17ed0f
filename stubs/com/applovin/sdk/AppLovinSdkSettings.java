package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK settings: holds nothing.
 */
public class AppLovinSdkSettings {

	public AppLovinSdkSettings(Context context) {
	}
}
