package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin MAX SDK entry point, which can't be had here: one instance per key,
 * and initialization completes at once.
 */
public class AppLovinSdk {

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	private static AppLovinSdk instance;

	private AppLovinSdk() {
	}

	public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
		if (instance == null) {
			instance = new AppLovinSdk();
		}
		return instance;
	}

	public void setMediationProvider(String provider) {
	}

	public void initializeSdk(SdkInitializationListener listener) {
		if (listener != null) {
			listener.onSdkInitialized(new AppLovinSdkConfiguration());
		}
	}
}
