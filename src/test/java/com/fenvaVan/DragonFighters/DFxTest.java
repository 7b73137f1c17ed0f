/*
 * Sends push messages to the DFx messaging service as the system does: a MESSAGING_EVENT intent
 * started through Robolectric's service controller. A payload with notification extras must post a
 * notification whose tap opens Cotton. One with no title must still create the channel named
 * messages. A plain data extra must schedule DFx.MyWorker, which is polled until it succeeds, and
 * must post nothing.
 */
package com.fenvaVan.DragonFighters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.hose.Cotton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class DFxTest {

	@Test
	public void aNotificationPayloadPostsANotificationThatOpensTheGame() {
		Host host = new Host();
		Intent push = new Intent(FirebaseMessagingService.MESSAGING_EVENT);
		push.putExtra("notification.title", "New event");
		push.putExtra("notification.body", "The arena is open");
		// startCommand(0, 1) delivers the intent with no flags and start id 1, as for a first
		// start.
		Robolectric.buildService(DFx.class, push).create().startCommand(0, 1);
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE));
		// Reads the notification posted with id 0.
		Notification shown = notifications.getNotification(0);
		assertEquals("New event", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("The arena is open", shown.extras.getString(Notification.EXTRA_TEXT));
		// The content intent is a PendingIntent, so the shadow's saved intent is read to find the
		// activity it opens.
		assertEquals(Cotton.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aNotificationWithoutATitleGoesToTheChannelNamedAfterItsId() {
		Host host = new Host();
		Intent push = new Intent(FirebaseMessagingService.MESSAGING_EVENT);
		push.putExtra("notification.body", "The arena is open");
		Robolectric.buildService(DFx.class, push).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only a body was sent, and the channel must still exist under the id messages with the
		// same name.
		assertEquals("messages", String.valueOf(nm.getNotificationChannel("messages").getName()));
	}

	@Test
	public void aDataPayloadRunsTheWorker() throws Exception {
		Host host = new Host();
		Intent push = new Intent(FirebaseMessagingService.MESSAGING_EVENT);
		push.putExtra("level", "3");
		Robolectric.buildService(DFx.class, push).create().startCommand(0, 1);
		// the worker starts on the main thread, which the host's frames run
		List<WorkInfo> work = WorkManager.getInstance(host.activity).getWorkInfosByTag(DFx.MyWorker.class.getName()).get();
		// Runs at most 100 passes with 20 ms sleeps, about two seconds. It stops early if the list
		// doesn't hold exactly one item or that item has succeeded. The list is queried again each
		// pass because a WorkInfo is a snapshot of one moment.
		for (int i = 0; i < 100 && work.size() == 1 && work.get(0).getState() != WorkInfo.State.SUCCEEDED; i++) {
			host.frame();
			Thread.sleep(20);
			work = WorkManager.getInstance(host.activity).getWorkInfosByTag(DFx.MyWorker.class.getName()).get();
		}
		assertEquals(1, work.size());
		assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
		// A data payload must leave id 0 without a notification.
		assertNull(shadowOf((NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
	}
}
