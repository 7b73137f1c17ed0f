package com.facebook;

/**
 * Stand-in for the Facebook SDK's Profile of the logged-in user. Nobody logs in here, so none is
 * made.
 */
public final class Profile {

    private Profile() {
    }

    public String getName() {
        return null;
    }
}
