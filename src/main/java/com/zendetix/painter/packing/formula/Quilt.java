/*
 * Full-screen viewer for a cached promotion image, launched by PromoController.tryShowCached with
 * the link and image path as intent extras. onCreate decodes the image, uses it as the background
 * of the image view and wires the tap and close views. A tap goes through openInStore, which falls
 * back to openWebUrl. When the activity starts in landscape on any API level other than 26 or 27,
 * syncRotation requests a landscape mode, and an observer on the auto-rotate setting runs it again
 * on each change until onDestroy unregisters it.
 */
package com.zendetix.painter.packing.formula;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hose.Cotton;

import app.graphics.StringTables;
import util.AppUtil;

/**
 * Full-screen activity that shows the image file named by the values[22] extra. Tapping the image
 * opens the values[21] link in the store, and the close view finishes.
 */
public class Quilt extends Activity {

	/**
	 * The Handler takes the looper of the thread constructing the activity, so onChange runs on
	 * that thread.
	 */
	private ContentObserver rotationObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			syncRotation();
		}
	};

	/**
	 * From API 18 it asks for user landscape. On API 9 to 17 it asks for sensor landscape when
	 * auto-rotate is on, otherwise for 0, the value of SCREEN_ORIENTATION_LANDSCAPE, which fixes
	 * landscape; below API 9 ori also stays 0.
	 */
	private void syncRotation() {
		int ori = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			ori = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			int autoRotateOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			if (autoRotateOn != 0) {
				ori = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; // user auto rotation
			}
		}
		// Requests only on a change, so repeated setting notifications cause no redundant
		// orientation requests.
		if (ori != getRequestedOrientation()) {
			setRequestedOrientation(ori);
		}
	}

	private void openInStore(String url) {
		if (AppUtil.isStoreInstalled(this)) {
			try {
				// The store URI is url + values[35] + this package name. The explicit class makes
				// a missing handler throw, so the catch falls back to the web.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + StringTables.values[35] + getPackageName()));
				intent.setClassName(StringTables.values[36], StringTables.values[37])
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				openWebUrl(url);
			}
		} else {
			openWebUrl(url);
		}
	}

	/**
	 * Package-level entry point to the private store-open path.
	 */
	static void openUrl(Quilt quilt, String url) {
		quilt.openInStore(url);
	}

	/**
	 * A failure to start the intent is only printed, so the tap then does nothing.
	 */
	private void openWebUrl(String url) {
		try {
			Intent intent = new Intent();
			intent.setAction(StringTables.values[39]);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		try {
			String imagePath = intent.getStringExtra(StringTables.values[22]);
			// A missing or unreadable path makes decodeFile return null, which leaves the drawable
			// empty.
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

			// Window features must be requested before setContentView, so this comes first.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(Cotton.quiltLayout);
			BitmapDrawable backdrop = new BitmapDrawable(getResources(), bitmap);
			View closeup = findViewById(Cotton.quiltImage);
			// As a background the bitmap is stretched to the view's bounds.
			closeup.setBackgroundDrawable(backdrop);
			closeup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = getIntent();
					// The link is read from the intent at tap time.
					String url = intent.getStringExtra(StringTables.values[21]);
					openInStore(url);
				}
			});

			View cancel = findViewById(Cotton.quiltClose);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure closes the activity, but the rotation code below still runs.
			finish();
		}
		if (Build.VERSION_CODES.O == Build.VERSION.SDK_INT || Build.VERSION_CODES.O_MR1 == Build.VERSION.SDK_INT) {

		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				syncRotation();//auto adapt
				Uri uriSet = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
				// Registered on the application's resolver with descendants included; onDestroy
				// unregisters it, otherwise the observer would outlive the activity.
				getApplication().getContentResolver().registerContentObserver(uriSet, true, rotationObserver);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getApplication().getContentResolver().unregisterContentObserver(rotationObserver);
		rotationObserver = null;
		System.gc();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return this applies the orientation request again, under the same API and orientation
		// checks as onCreate; the observer registered in onCreate stays in place.
		if (Build.VERSION_CODES.O == Build.VERSION.SDK_INT || Build.VERSION_CODES.O_MR1 == Build.VERSION.SDK_INT) {

		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				syncRotation();//auto adapt
			}
		}
	}
}
