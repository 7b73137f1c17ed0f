/*
 * Connects a game's entry screen to Google Play Games. onConfirm has the entry run initClient,
 * which loads a properties mapping of game-side ids to Play Games ids and builds a GoogleApiClient
 * with this object as its listener; showPrevious connects it and hideView disconnects it. dispatch
 * turns string commands matched against StringTables.values[50] to [54] into achievement unlocks
 * and increments, score submissions and the achievement or leaderboard screens. A failed
 * connection starts at most one resolution while autoResolve or signInRequested is set, and
 * resolvingError blocks dispatch until handleResult or onConnected clears it.
 */
package playgames;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.hose.Cotton;
import com.zendetix.painter.gear.Entry;

import java.io.InputStream;
import java.util.Properties;

import app.graphics.StringTables;
import app.dialog.EntryDialogBase;
import util.ActivityEvent;
import util.AppUtil;

public class PlayGamesBridge extends EntryDialogBase implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Passed to startResolutionForResult; handleResult compares against it to know the resolution
     * screen has returned.
     */
    private static int resolutionRequestCode = 9001;
    private GoogleApiClient client;
    /**
     * True while a resolution screen is pending; dispatch then only shows a toast and
     * onConnectionFailed ignores further failures.
     */
    private boolean resolvingError = false;
    /**
     * Allows one automatic resolution attempt; the first handled failure clears it.
     */
    private boolean autoResolve = true;
    private boolean signInRequested = false;
    /**
     * Maps game-side ids to Play Games ids; null until initClient runs and again after dispose.
     */
    private Properties properties;
    private boolean servicesAvailable = false;

    private void initClient() {
        StringTables.load();
        properties = new Properties();
        try {
            // Set before the mapping is loaded, so it keeps its value even if loading throws and
            // no client is built.
            servicesAvailable = AppUtil.isServicesAvailable(entry);
            // Maps game-side ids to Play Games achievement and leaderboard ids
            InputStream inputStream = StringTables.openFileOrAsset("cutlery/", "dish");
            properties.load(inputStream);
            inputStream.close();
            // The client is only built here; showPrevious, handleResult or onConnectionSuspended
            // start the connection.
            client = new GoogleApiClient.Builder(entry).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .build();
        } catch (Exception e) {
            // If anything before the build throws, client stays null and the methods that check
            // for null leave it alone.
            e.printStackTrace();
        }

    }

    @Override
    public void showPrevious() {
        if (client != null) {
            try {
                // connect returns at once; the outcome arrives later through onConnected or
                // onConnectionFailed.
                client.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showNext() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void hideView() {
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfirm() {
        // initClient is handed to the entry to run rather than called directly here.
        entry.postRunnable(new Runnable() {
            @Override
            public void run() {
                initClient();
            }
        });
    }

    @Override
    public void dispose() {
        // Only the id mapping is released; the client is disconnected by hideView instead.
        if (properties != null) {
            properties.clear();
            properties = null;
        }
    }

    @Override
    public void clearTimers() {

    }

    @Override
    public void update(ActivityEvent event, Object data) {

    }

    @Override
    public void setEntry(Entry entry) {
        super.setEntry(entry);
    }

    @Override
    public Object dispatch(Object msg, Object... args) {
        try {
            // While a resolution is pending or services are missing, every command is dropped with
            // a short toast.
            if (resolvingError || !servicesAvailable) {
                entry.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(entry, Cotton.gamesUnavailable, Toast.LENGTH_SHORT).show();
                    }
                });
                return null;
            }
            if (StringTables.values[50].equals(msg)) {
                // args[0] is a game-side id looked up in the mapping; an unknown id yields null,
                // which is passed on as the Play Games id.
                String id = properties.getProperty(args[0].toString());
                Games.Achievements.unlock(client, id);
            } else if (StringTables.values[51].equals(msg)) {
                String id = properties.getProperty(args[0].toString());
                // Numeric args must be Double; 3.0 becomes 3, and any other type throws a
                // ClassCastException caught below.
                int increment = ((Double)args[1]).intValue();
                Games.Achievements.increment(client, id, increment);
            } else if (StringTables.values[52].equals(msg)) {
                // Request codes 1000 and 1001 differ from resolutionRequestCode, so their results
                // in handleResult only trigger a reconnect.
                entry.startActivityForResult(Games.Achievements.getAchievementsIntent(client), 1000);
            } else if (StringTables.values[53].equals(msg)) {
                String id = properties.getProperty(args[0].toString());
                // longValue truncates toward zero, so a score of 1234.9 is submitted as 1234.
                long score = ((Double)args[1]).longValue();
                Games.Leaderboards.submitScore(client, id, score);
            } else if (StringTables.values[54].equals(msg)) {
                String id = properties.getProperty(args[0].toString());
                entry.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, id), 1001);
            }

        } catch (Exception e) {
            // Any failure, such as a null client or a missing argument, is printed and the command
            // is dropped.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTitle() {
        return StringTables.values[55];
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Only the resolution result clears the gate; every result then reconnects a client that
        // is not connected.
        if (requestCode == resolutionRequestCode) {
            resolvingError = false;
        }
        try {
            if (client != null && !client.isConnected()) {
                client.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // A successful connection also reopens dispatch in case the gate was still set.
        resolvingError = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (resolvingError) {
            return;
        }
        // Both flags are cleared first, so later failures will not start another resolution.
        if (signInRequested || autoResolve) {
            autoResolve = false;
            signInRequested = false;
            resolvingError = true;
            // The helper returns false when it showed a dialog or could not send the intent, so
            // the gate is reopened right away.
            if (!ConnectionErrorHelper.resolveConnectionError(entry, client, result, resolutionRequestCode, entry.getString(Cotton.signInFailed))) {
                resolvingError = false;
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (client != null) {
            try {
            // A suspended connection is reconnected at once, whatever the cause.
            client.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
