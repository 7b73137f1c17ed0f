package com.applovin.mediation;

/**
 * Stand-in for an ad served by the AppLovin MAX SDK: the stand-in ads earn nothing.
 */
public class MaxAd {

	private final String adUnitId;
	private final MaxAdFormat format;

	public MaxAd(String adUnitId, MaxAdFormat format) {
		this.adUnitId = adUnitId;
		this.format = format;
	}

	public String getNetworkName() {
		return "AppLovin";
	}

	/**
	 * Always zero here; in MAX it is the impression's revenue in US dollars.
	 */
	public double getRevenue() {
		return 0;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public MaxAdFormat getFormat() {
		return format;
	}
}
