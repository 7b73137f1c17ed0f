package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin MAX SDK entry point, which can't be had here: one instance, and
 * initialization completes at once, reported on the main thread as the SDK does.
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

	public void initializeSdk(final SdkInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSdkInitialized(new AppLovinSdkConfiguration());
			}
		});
	}
}
