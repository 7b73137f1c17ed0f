/*
 * Wraps the platform audio manager: it requests music audio focus on construction and abandons it
 * on dispose.
 */
package audio;

import android.content.Context;

import com.zendetix.glue.gear.Application;

import util.Releasable;

/**
 * Holds the game's audio focus while the activity lives and gives it back on dispose.
 */
public class AudioManager implements Releasable {

	private android.media.AudioManager manager;

	public AudioManager(Application app) {
		manager = (android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		manager.requestAudioFocus(null, android.media.AudioManager.STREAM_MUSIC,
				android.media.AudioManager.AUDIOFOCUS_GAIN);
	}

	@Override
	public void dispose() {
		// Abandons with the same null listener used in the request. manager is then nulled, so a
		// second dispose throws NullPointerException.
		manager.abandonAudioFocus(null);
		manager = null;
	}
}
