package com.android.billingclient.api;

import androidx.annotation.NonNull;

/**
 * Value object for consume purchase parameters.
 */
public final class ConsumeParams {

    private String purchaseToken;

    /**
     * Private so instances come only from Builder.build, which ensures a non-null token.
     */
    private ConsumeParams() {
    }

    /**
     * Lets the builder fill the token after construction; it does no null check itself.
     */
    static void setPurchaseToken(ConsumeParams params, String purchaseToken) {
        params.purchaseToken = purchaseToken;
    }

    /**
     * Returns a new builder instance.
     *
     * @return a new {@link Builder} object
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Builder to construct {@link ConsumeParams}.
     */
    public static final class Builder {

        private String purchaseToken;

        private Builder() {
        }

        /**
         * Set purchase token for the purchase you are consuming. This is the only mandatory
         * field, builder will throw when this method is not called.
         *
         * @param purchaseToken token value
         * @return this {@link Builder} object for chaining
         */
        @NonNull
        public Builder setPurchaseToken(@NonNull String purchaseToken) {
            // Calling this again replaces the earlier token; the last value before build wins.
            this.purchaseToken = purchaseToken;
            return this;
        }


        /**
         * Returns an instance of {@link ConsumeParams} constructed with the information
         * contained in this {@link Builder} object.
         *
         * @return {@link ConsumeParams} object
         */
        @NonNull
        public ConsumeParams build() {
            // Only null is rejected; an empty token passes and is stored unchanged.
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }

            // Each build returns a new object, so later setter calls on the builder leave earlier
            // results untouched.
            ConsumeParams consumeParams = new ConsumeParams();
            ConsumeParams.setPurchaseToken(consumeParams, purchaseToken);
            return consumeParams;
        }
    }
}
