package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken. Nobody is logged in, so there is no current token.
 */
public final class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    /**
     * Fixed true; the Facebook SDK compares the token's expiry with the current time.
     */
    public boolean isExpired() {
        return true;
    }
}
