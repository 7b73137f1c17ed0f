package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginResult. The stand-in's login never succeeds, so none is
 * made.
 */
public final class LoginResult {

    private LoginResult() {
    }
}
