/*
 * Reads purchase fields from the JSON; unlike the library's class, this one drops the signature.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a Play Billing purchase, read from its JSON: purchaseState (1 purchased, 2
 * pending), acknowledged, purchaseToken. The obfuscated member names are the ones the program
 * calls.
 */
public class Purchase {

	public static final class PurchaseState {
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;
	}

	private final JSONObject json;

	public Purchase(String originalJson, String signature) throws JSONException {
		this.json = new JSONObject(originalJson);
	}

	/** The purchase state. */
	public int jjy107() {
		return json.optInt("purchaseState", PurchaseState.PENDING);
	}

	/** Whether the purchase is acknowledged. */
	public boolean O110() {
		return json.optBoolean("acknowledged", false);
	}

	/** The purchase token. */
	public String SN108() {
		return json.optString("purchaseToken");
	}
}
