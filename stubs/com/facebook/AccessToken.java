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

    /** Whether the token has expired (the name the program calls). */
    public boolean y123() {
        return true;
    }
}
