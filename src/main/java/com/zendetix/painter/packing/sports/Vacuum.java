/*
 * Android service that posts a reminder notification once a new day has begun since the last one.
 * Each start command loads the last-shown time from a file under the app's files directory, then
 * starts a thread that runs the schedule check. When the check passes, it stores the new time and
 * builds a notification with a random text variant taken from string resources. The static fields
 * act as shared settings, read when the service starts and again in the thread.
 */
package com.zendetix.painter.packing.sports;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Random;

public class Vacuum extends Service implements Runnable {
	/**
	 * In mode 0 a notification is shown on the first run of each new day. Mode 1 also needs the
	 * current hour and minute to equal those of the last shown time. Any other value never shows
	 * one.
	 */
	public static int scheduleMode = 0;// 0:once a day ; 1:specific time
	/**
	 * The number of notify_content_N strings to choose from; zero or less stops onStartCommand
	 * from doing any work.
	 */
	public static int variantCount = 1;
	public static boolean enabled = true;
	private static final Random random = new Random();
	private NotificationManager notificationManager = null;
	private long lastShownTime;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(enabled==false || variantCount<=0){
			return super.onStartCommand(intent, flags, startId);
		}
		loadLastShown();
		// The check and file writes run on a separate thread, one per start command.
		new Thread(this).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		boolean condition = false;
		// Compares whole UTC days, e.g. 90000000 ms and 100000000 ms both floor to 86400000, so a
		// second run that day is skipped.
		if (startOfDay(now) > startOfDay(lastShownTime)) {
			switch (scheduleMode) {
			case 0:
				condition = true;
				break;
			case 1:
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(now);
				// Calendar uses the default time zone, while the day test above uses UTC
				// boundaries.
				int hour1 = cal.get(Calendar.HOUR_OF_DAY);
				int minute1 = cal.get(Calendar.MINUTE);

				cal.setTimeInMillis(lastShownTime);
				int hour2 = cal.get(Calendar.HOUR_OF_DAY);
				int minute2 = cal.get(Calendar.MINUTE);

				if (hour1 == hour2 && minute1 == minute2) {
					condition = true;
				}
				break;
			default:
			}
		}
		if (condition) {
			// The time is saved before the notification is built, so a failure while showing it
			// still counts as shown for that day.
			lastShownTime = now;
			saveLastShown();
			showNotification(this);
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Context context) {
		try {
			Notification.Builder nb = new Notification.Builder(this);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The target activity is resolved by name at runtime; if it is not found, the catch
			// below skips the notification.
			intent.setClass(this, Class.forName("com.hose." + "Cotton"));
			intent.putExtras(bundle);

			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Resources r = getBaseContext().getResources();
			String package1 = getBaseContext().getPackageName();
			String title = r.getString(r.getIdentifier("notify_title",
					"string", package1));
			// The random value modulo variantCount picks which notify_content_N string becomes the
			// text.
			String content = r.getString(r.getIdentifier("notify_content_"
					+ Math.abs(random.nextInt()) % variantCount, "string",
					package1));

			nb.setContentTitle(title);
			nb.setContentText(content);
			nb.setSmallIcon(r.getIdentifier("ic_launcher", "drawable",
					package1));
			nb.setContentIntent(pIntent);

			Notification nt = nb.build();
			// Auto-cancel removes the notification once the user taps it.
			nt.flags |= Notification.FLAG_AUTO_CANCEL;

			// A fixed id makes each new notification replace the previous one rather than stack.
			notificationManager.notify(77, nt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long startOfDay(long datetime) {
		// Floors to a multiple of 86400000 ms, which is midnight UTC.
		return (datetime / 86400000) * 86400000;
	}

	private void loadLastShown() {
		try {
			String path = getFilesDir().getPath() + "/record/";
			File dir = new File(path + "/notification");
			if (!dir.exists()) {
				// On the first run no file exists, so the current time is recorded and nothing is
				// shown until a later day.
				lastShownTime = System.currentTimeMillis();
				saveLastShown();
			} else {
				FileInputStream fileInputStream = new FileInputStream(dir);
				DataInputStream dataInputStream = new DataInputStream(
						fileInputStream);
				// The file holds a single long written by saveLastShown.
				lastShownTime = dataInputStream.readLong();
				dataInputStream.close();
				fileInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveLastShown() {
		try {
			String path = getFilesDir().getPath() + "/record/";
			File folder = new File(path);
			if (!folder.exists()) {
				// Creates the record folder on first save so the file below can be created in it.
				folder.mkdir();
			}
			File dir = new File(path + "notification");
			if (!dir.exists()) {
				dir.createNewFile();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(dir);
			DataOutputStream dataOutputStream = new DataOutputStream(
					fileOutputStream);
			// Overwrites the file with the single 8-byte timestamp.
			dataOutputStream.writeLong(lastShownTime);
			dataOutputStream.close();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
