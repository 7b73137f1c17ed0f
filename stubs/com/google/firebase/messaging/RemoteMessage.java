package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage. A message is a Bundle: the extras
 * "notification.title" and "notification.body" make its notification payload, every other extra
 * is its data payload.
 */
public class RemoteMessage {

    private static final String NOTIFICATION = "notification.";

    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle extras) {
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            // Only the notification keys are left out; Firebase also keeps reserved keys such as
            // from and collapse_key out of the data map.
            if (!key.startsWith(NOTIFICATION)) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        if (extras.containsKey(NOTIFICATION + "title") || extras.containsKey(NOTIFICATION + "body")) {
            notification = new Notification(extras.getString(NOTIFICATION + "title"),
                    extras.getString(NOTIFICATION + "body"));
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message has no notification payload. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
