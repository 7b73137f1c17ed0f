package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play Games' Games entry point (achievements and leaderboards). Every call needs a
 * connected client, which the stand-in's never is, so each throws as the services do.
 */
public final class Games {

    public static final Object API = new Object();
    public static final Object SCOPE_GAMES = new Object();

    private Games() {
    }

    public static final class Achievements {
        public static void unlock(GoogleApiClient client, String id) {
            client.checkConnected();
        }

        public static void increment(GoogleApiClient client, String id, int steps) {
            client.checkConnected();
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            client.checkConnected();
            return new Intent();
        }
    }

    public static final class Leaderboards {
        public static void submitScore(GoogleApiClient client, String id, long score) {
            client.checkConnected();
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String id) {
            client.checkConnected();
            return new Intent();
        }
    }
}
