/*
 * Plays a sound clip fetched by id from the resources during refresh, with a loop count from the
 * stream record. execute stops the clip if it is still playing and then starts it.
 */
package app.action;

import java.io.DataInputStream;
import script.Action;
import app.graphics.SoundPlayer;
import app.io.StreamReadable;
import app.view.BaseActor;

public class SoundAction extends Action implements StreamReadable {

	private short soundId;
	private byte loopCount;
	private SoundPlayer soundClip;

	@Override
	public void refresh(BaseActor target) {
		super.refresh(target);
		soundClip = resources.getStream(soundId, 0);
		soundClip.setLoopCount(loopCount);
	}

	@Override
	public int execute(BaseActor target) {
		// execute depends on refresh having fetched the clip; any failure while stopping or
		// starting is printed and swallowed, and 0 is returned.
		try {
			if (soundClip.isPlaying())
				soundClip.stop();
			soundClip.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		soundId = stream.readShort();
		loopCount = stream.readByte();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
