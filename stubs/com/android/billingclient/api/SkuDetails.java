package com.android.billingclient.api;

/**
 * Stand-in for a Play Billing product's details, under the obfuscated names the program calls.
 */
public class SkuDetails {

	private final String sku;
	private final long priceMicros;

	SkuDetails(String sku, long priceMicros) {
		this.sku = sku;
		this.priceMicros = priceMicros;
	}

	/** The product id. */
	public String jjy107() {
		return sku;
	}

	/** The price in micros. */
	public long rUW106() {
		return priceMicros;
	}
}
