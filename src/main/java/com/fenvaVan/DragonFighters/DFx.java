/*
 * Handles Firebase Cloud Messaging events. A message with a data payload enqueues a one-time
 * WorkManager job. A message with a notification payload is posted as a system notification that
 * opens the Cotton activity when tapped. The channel it needs is created first on Android 8.0 and
 * later.
 */
package com.fenvaVan.DragonFighters;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.hose.Cotton;

public class DFx extends FirebaseMessagingService {
    /**
     * Uses the no-argument WorkManager.getInstance, which relies on WorkManager already being
     * initialized in the process; the request carries no constraints and no input data.
     */
    private void scheduleWorker() {
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        WorkManager.getInstance().beginWith(workRequest).enqueue();
        return;
    }/*private void scheduleWorker()*/
    /**
     * Public and static, with a (Context, WorkerParameters) constructor, so that WorkManager's
     * default factory can instantiate it by reflection; doWork reports success at once.
     */
    public static class MyWorker extends Worker {
        public MyWorker(Context context, WorkerParameters params) {
            super(context, params);
            return;
        }
        @NonNull
        @Override
        public Result doWork() {
            return Result.success();
        }
    }/*class MyWorker extends Worker*/
    /**
     * Builds the notification, makes sure its channel exists where channels are required, then
     * posts it under a fixed ID.
     */
    private void showNotification(String title, String messageBody) {
        Intent intent = new Intent(this, Cotton.class);
        // If a Cotton instance is already in the task, the activities above it are closed, so a
        // tap returns to it rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there; older versions use FLAG_ONE_SHOT, which lets the intent be sent only once.
        if( android.os.Build.VERSION.SDK_INT >= 31 )
            pendingIntent = PendingIntent.getActivity(this, 0/*request code*/,
                                                            intent,
                                                            PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getActivity(this, 0/*request code*/,
                                                            intent,
                                                            PendingIntent.FLAG_ONE_SHOT);
        // The same resource-defined ID is used for the builder and for the channel below, so the
        // notification always targets the channel that was created.
        final String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                                                                                    .setSmallIcon(R.drawable.henna)
                                                                                    .setContentTitle(title)
                                                                                    .setContentText(messageBody)
                                                                                    .setAutoCancel(true)
                                                                                    .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On versions before 8.0 there are no channels, and NotificationCompat ignores the channel
        // ID passed to the builder.
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ) {
            // The channel is named after its ID. Creating a channel again with
            // the same ID is allowed, so this runs on every message.
            NotificationChannel channel = new NotificationChannel( channelId//channel ID
                                                                 , channelId/*channel name*/
                                                                 , NotificationManager.IMPORTANCE_HIGH);
                                        //channel name - high importance level
            //android.os.Build.VERSION_CODES.O = API level 26 - Android 8.0 (Oreo)
            notificationManager.createNotificationChannel(channel);
        }
        // Posting with the constant ID 0 replaces any notification this service posted earlier
        // instead of adding a second one.
        notificationManager.notify(0/*notification ID*/, notificationBuilder.build());
        return;
    }/*private void showNotification(*/
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data and notification payloads are checked separately, so a message carrying both
        // schedules the worker and also shows a notification.
        if( remoteMessage.getData().size() > 0 )//Check if message contains a data payload.
                scheduleWorker();
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // A null title or body is passed on unchanged, and the builder then simply omits that
        // text.
        if( notification != null )//Check if message contains a notification payload.
            showNotification(notification.getTitle(), notification.getBody() );
        return;
    }/*public void onMessageReceived(RemoteMessage*/
    private void handleToken(String token) { //does nothing
        return;
    }/*private void handleToken(String token)*/
    @Override
    public void onNewToken( String token ) { handleToken(token); return; }
}/*public class DFx extends FirebaseMessagingService*/
