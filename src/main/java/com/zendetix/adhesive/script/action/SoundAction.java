/*
 * Script action that plays an audio clip identified by soundId. It either loads the clip once when
 * the script is read (mode 0) or reloads it on each execution (mode 1).
 */
package com.zendetix.adhesive.script.action;

import com.zendetix.adhesive.script.Action;
import com.zendetix.adhesive.script.Context;
import com.zendetix.glue.audio.AudioClip;

import java.io.DataInputStream;

public class SoundAction extends Action {

	private short soundId;
	private byte loopCount;
	private byte mode;

	private AudioClip clip;

	@Override
	public final void read(DataInputStream in) throws Exception {
		this.soundId = in.readShort();
		this.loopCount = in.readByte();
		this.mode = in.readByte();

		// Any negative loop count, such as -5, collapses to -1 before it is applied to the clip.
		if (this.loopCount < 0) {
			this.loopCount = -1;
		}

		// Mode 0 loads the clip once when the script is read.
		switch (this.mode) {
			case 0:
				this.clip = GameData.load(this.soundId, 1);
				this.clip.setLoopCount(this.loopCount);
				break;
		}
	}

	@Override
	public final byte execute(Context ctx) {

		try {
			// Mode 1 reloads the clip on every execution.
			switch (this.mode) {
				case 1:
					this.clip = GameData.load(this.soundId, 1);
					this.clip.setLoopCount(this.loopCount);
					break;
			}

			// A clip that is still playing is stopped before start is called again.
			if (this.clip.isPlaying()) {
				this.clip.stop();
			}
			this.clip.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
