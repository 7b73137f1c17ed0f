package com.hose;

import android.content.Intent;
import android.os.Bundle;

import com.zendetix.painter.gear.Entry;
import com.zendetix.painter.packing.sports.Vacuum;
import com.zendetix.plumber.scan.Blanket;

import app.text.GameContext;
import game.overlay.ValueListener;
import services.Analytics;
import services.Preferences;

/**
 * The launcher activity: names the program's modules, then starts the game, its preferences and
 * its analytics.
 */
public class Cotton extends Entry {

	@Override
	public void onCreate(Bundle state) {
		// Entry loads these in setCurrentDisplay, which runs inside super.onCreate.
		setModuleClasses(new Class<?>[] {});
		super.onCreate(state);
		// The engine follows the renderer's clock once loading is done.
		setRenderListener(GameContext.getInstance());
		// the daily reminder: at most one notification a UTC day, with its default settings
		startService(new Intent(this, Vacuum.class));
	}

	/** Opens the camera scanner; the listener gets the data of a code that carries some. */
	@Override
	public void showQrCodeHint(ValueListener listener) {
		Blanket.start(this, listener);
	}

	@Override
	protected Preferences createPreferences() {
		return new Preferences();
	}

	@Override
	protected Analytics createAnalytics(Entry instance) {
		return null;
	}
}
