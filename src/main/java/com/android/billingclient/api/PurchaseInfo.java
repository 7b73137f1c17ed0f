package com.android.billingclient.api;

public class PurchaseInfo {

    private final String purchaseToken;

    /**
     * Constructs the object. Only {@code purchaseData} is kept.
     */
    /* package */  PurchaseInfo(String purchaseData, String dataSignature, String purchaseExtra,
                                 int responseCode, PurchaseExtra purchasesResponse) {

        // The token is purchaseData itself; the other four arguments are ignored.
        this.purchaseToken = purchaseData;
    }

    /**
     * @return The token.
     */
    public final String getPurchaseToken() {
        return purchaseToken;
    }
}
