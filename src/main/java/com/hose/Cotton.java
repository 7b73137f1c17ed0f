package com.hose;

import android.os.Bundle;

import com.fenvaVan.DragonFighters.R;
import com.zendetix.painter.gear.Entry;

import ads.AdManager;
import app.billing.PurchaseScreen;
import app.telemetry.AnalyticsTracker;
import app.text.GameContext;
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

	@Override
	public void onCreate(Bundle state) {
		// Entry loads these in setCurrentDisplay, which runs inside super.onCreate.
		// PurchaseScreen is the main module (purchases, rewarded ads); AdManager shows the banner,
		// the interstitials and the promotions.
		setModuleClasses(new Class<?>[] { PurchaseScreen.class, AdManager.class });
		super.onCreate(state);
		// The engine follows the renderer's clock once loading is done.
		setRenderListener(GameContext.getInstance());
	}

	@Override
	protected Preferences createPreferences() {
		return new Preferences();
	}

	@Override
	protected Analytics createAnalytics(Entry instance) {
		return new AnalyticsTracker(instance);
	}
}
