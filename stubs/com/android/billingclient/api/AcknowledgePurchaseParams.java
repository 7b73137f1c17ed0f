/*
 * Builds parameters holding only the purchase token set through jjy107.
 */
package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing acknowledgement parameters: the purchase token, set through the
 * builder's obfuscated name the program calls.
 */
public class AcknowledgePurchaseParams {

	final String purchaseToken;

	private AcknowledgePurchaseParams(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private String purchaseToken;

		/** Sets the purchase token. */
		public Builder jjy107(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		public AcknowledgePurchaseParams build() {
			return new AcknowledgePurchaseParams(purchaseToken);
		}
	}
}
