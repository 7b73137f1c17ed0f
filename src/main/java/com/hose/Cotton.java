/*
 * Launcher activity that registers its module classes, links the engine to the renderer, starts a
 * reminder service and handles the camera permission for the code scanner. showQrCodeHint creates
 * a permission helper and asks for the camera; on grant, it starts the scanner with the caller's
 * listener. The activity forwards every permission result to that helper, and supplies preferences
 * and analytics by overriding the two factory methods.
 */
package com.hose;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.fenvaVan.DragonFighters.R;
import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.packing.sports.Vacuum;
import com.zendetix.plumber.scan.Blanket;

import java.util.ArrayList;

import ads.AdManager;
import app.billing.PurchaseScreen;
import app.loginplugin.FacebookLoginPlugin;
import app.permission.PermissionCallback;
import app.permission.PermissionHelper;
import app.telemetry.AnalyticsTracker;
import app.text.GameContext;
import game.overlay.ValueListener;
import playgames.PlayGamesBridge;
import services.Analytics;
import services.Preferences;

/**
 * The launcher activity: names the program's modules, then starts the game, its preferences and
 * its analytics.
 */
public class Cotton extends Entry {

	/** The full-screen promotion (formula.Quilt): its layout, image and close views. */
	public static final int quiltLayout = R.layout.quilt;
	public static final int quiltImage = R.id.quilt_image;
	public static final int quiltClose = R.id.quilt_close;
	/** Play Games (playgames.PlayGamesBridge): its two messages. */
	public static final int gamesUnavailable = R.string.games_unavailable;
	public static final int signInFailed = R.string.sign_in_failed;

	/**
	 * Request code for the camera permission; it is passed to requestPermissions and comes back
	 * with the result.
	 */
	private static final int CAMERA_REQUEST = 1;

	private PermissionHelper permissions;

	@Override
	public void onCreate(Bundle state) {
		// Entry loads these in setCurrentDisplay, which runs inside super.onCreate.
		// PurchaseScreen is the main module (purchases, rewarded ads); AdManager shows the banner,
		// the interstitials and the promotions; the games. and facebook. commands go to the last two.
		setModuleClasses(new Class<?>[] { PurchaseScreen.class, AdManager.class, PlayGamesBridge.class,
				FacebookLoginPlugin.class });
		super.onCreate(state);
		// The engine follows the renderer's clock once loading is done.
		setRenderListener(GameContext.getInstance());
		// the daily reminder: at most one notification a UTC day, with its default settings
		startService(new Intent(this, Vacuum.class));
	}

	/**
	 * Opens the camera scanner once the camera may be used; the listener gets the data of a code
	 * that carries some.
	 */
	@Override
	public void showQrCodeHint(final ValueListener listener) {
		// A new helper replaces any earlier one, so only the latest request's result reaches its
		// callback.
		permissions = new PermissionHelper(this, new PermissionCallback() {
			@Override
			public void onGranted(int code) {
				// Cotton.this is needed because inside the anonymous callback, this is the
				// callback.
				Blanket.start(Cotton.this, listener);
			}

			// A refusal does nothing, so the listener is never called.
			@Override
			public void onDenied(int code, ArrayList<String> deniedList) {
			}
		});
		permissions.requestPermissions(CAMERA_REQUEST, new String[] { Manifest.permission.CAMERA });
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
		// The base activity sees the result first. The null check covers results that arrive
		// before any scan was requested.
		super.onRequestPermissionsResult(requestCode, names, grantResults);
		if (permissions != null) {
			permissions.onRequestPermissionsResult(requestCode, names, grantResults);
		}
	}

	@Override
	protected Preferences createPreferences() {
		return new Preferences();
	}

	@Override
	protected Analytics createAnalytics(Entry instance) {
		// The analytics tracker is bound to the entry passed in.
		return new AnalyticsTracker(instance);
	}
}
