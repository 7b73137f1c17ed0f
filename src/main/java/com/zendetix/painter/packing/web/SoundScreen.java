/*
 * Creates a `MediaPlayer` with the screen and registers a `SoundCallback` for this screen on the
 * host.
 */
package com.zendetix.painter.packing.web;

import android.media.MediaPlayer;

import com.zendetix.painter.gear.Entry;

public final class SoundScreen extends BaseScreen {
	MediaPlayer player = new MediaPlayer();
	private Entry entry;

	public SoundScreen(Entry entry, ScreenHost host) {
		this.entry = entry;
		host.setCallback(new SoundCallback(this));
	}
}
