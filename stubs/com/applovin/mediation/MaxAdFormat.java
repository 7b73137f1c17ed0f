package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX ad formats.
 */
public enum MaxAdFormat {
	BANNER("Banner"), INTERSTITIAL("Interstitial"), REWARDED("Rewarded");

	private final String displayName;

	MaxAdFormat(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
