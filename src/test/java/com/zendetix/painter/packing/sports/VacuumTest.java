/*
 * Checks that launching the game starts the Vacuum service, and that the service posts its
 * reminder, id 77, only when record/notification holds an earlier UTC day. The record is written
 * by hand as one long of milliseconds. The first start must post; the second, after cancelAll,
 * must not.
 */
package com.zendetix.painter.packing.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.hose.Cotton;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class VacuumTest {

	@Test
	public void theReminderPostsOnceOnANewUtcDay() throws Exception {
		Host host = new Host();
		// The launch must have started exactly this service, and its intent is reused for both
		// starts below.
		Intent started = shadowOf(host.activity).getNextStartedService();
		assertEquals(Vacuum.class.getName(), started.getComponent().getClassName());
		// last shown yesterday (UTC)
		File record = new File(host.activity.getFilesDir(), "record/notification");
		record.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(record))) {
			// Exactly one day of milliseconds before now always falls on the previous UTC day,
			// whatever the time of day.
			out.writeLong(System.currentTimeMillis() - 86400000L);
		}
		NotificationManager manager = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);

		Robolectric.buildService(Vacuum.class, started).create().startCommand(0, 1);
		Notification shown = waitFor(notifications, 77);
		assertNotNull(shown);
		assertEquals("Time to play", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Cotton.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// cancelAll empties the shadow, so any second post would be seen. Start id 2 marks a
		// second start of the same service.
		manager.cancelAll();
		Robolectric.buildService(Vacuum.class, started).create().startCommand(0, 2);
		assertTrue(waitFor(notifications, 77) == null);
	}

	/** The service posts from a thread of its own. */
	private static Notification waitFor(ShadowNotificationManager notifications, int id) throws InterruptedException {
		// Polls up to 50 times every 20 ms, about a second, and returns null if nothing was posted
		// in that time.
		for (int i = 0; i < 50 && notifications.getNotification(id) == null; i++) {
			Thread.sleep(20);
		}
		return notifications.getNotification(id);
	}
}
