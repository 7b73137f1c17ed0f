package com.facebook;

/**
 * Stand-in for the Facebook SDK's ProfileTracker. Nobody logs in, so the profile never changes and
 * the tracker is never called.
 */
public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile newProfile);

    public void stopTracking() {
    }
}
