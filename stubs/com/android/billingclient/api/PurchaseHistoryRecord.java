/*
 * Holds a record's JSON and signature as given.
 */
package com.android.billingclient.api;

/**
 * Stand-in for a Play Billing purchase-history record: its JSON and signature, under the
 * obfuscated names the program calls.
 */
public class PurchaseHistoryRecord {

	private final String originalJson;
	private final String signature;

	public PurchaseHistoryRecord(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}

	/** The original JSON. */
	public String rUW106() {
		return originalJson;
	}

	/** The signature. */
	public String SN108() {
		return signature;
	}
}
