package com.hose;

import android.os.Bundle;

import com.zendetix.painter.gear.Entry;

import app.telemetry.AnalyticsTracker;
import app.text.GameContext;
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
