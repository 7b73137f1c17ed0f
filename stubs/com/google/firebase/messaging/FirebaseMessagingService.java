package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service. There is no messaging server here: a message
 * arrives as an Intent with action MESSAGING_EVENT, its extras laid out as RemoteMessage says; a
 * new registration token arrives with action NEW_TOKEN and the extra "token".
 */
public class FirebaseMessagingService extends Service {

    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && MESSAGING_EVENT.equals(intent.getAction())) {
            // These callbacks run on the main thread, as onStartCommand does; Firebase calls
            // onMessageReceived and onNewToken on a background thread.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        } else if (intent != null && NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    /** A new registration token. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
