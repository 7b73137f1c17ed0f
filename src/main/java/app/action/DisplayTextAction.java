/*
 * Shows a text string through TimerHub, either as a timed, repeating display or as a one-off,
 * optionally tied to an owner actor. refresh resolves the owner by id and caches it. execute looks
 * up the text by id, picks the display path and returns 0. dispose drops the cached actor.
 */
package app.action;

import java.io.DataInputStream;
import script.Action;
import app.io.StreamReadable;
import app.text.GameContext;
import app.timer.TimerHub;
import app.view.BaseActor;

public class DisplayTextAction extends Action implements StreamReadable {

	private int textId;
	private byte alignment;
	private byte layoutType;
	private int posX;
	private int posY;
	private int width;
	private int height;
	private short fontSize;
	private short durationMin;
	private short durationMax;
	private byte repeatCount;
	private short ownerId;
	private int delay;
	private BaseActor targetCache;

	@Override
	public void refresh(BaseActor target) {
		super.refresh(target);
		// An ownerId of -1 means no owner, so the cache is left untouched.
		if (ownerId != -1)
			targetCache = locate(target, ownerId);
	}

	@Override
	public int execute(BaseActor target) {
		prepare(target);
		// If an owner is configured but refresh found none, the executing target itself becomes
		// the owner.
		if (ownerId != -1 && targetCache == null)
			targetCache = targetCache == null ? target : target
					.getReplacement(targetCache);

		String text = GameContext.getInstance().getText(textId);

		// The text is scheduled with a duration range and repeat count only when both durations
		// are non-negative; a negative value in either shows it once.
		if (durationMin >= 0 && durationMax >= 0) {
			TimerHub.getInstance().scheduleText(text, layoutType, alignment, posX, posY, width,
					height, fontSize, -1, durationMin, durationMax, repeatCount, targetCache, delay);
		} else {
			TimerHub.getInstance().showText(text, layoutType, alignment, posX, posY, width, height, fontSize, targetCache, delay);
		}
		return 0;
	}

	@Override
	public void dispose() {
		super.dispose();
		targetCache = null;
	}

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		textId = stream.readInt();
		// In the record, layout comes before alignment, and delay is stored as a short although
		// the field is an int.
		layoutType = stream.readByte();
		alignment = stream.readByte();
		posX = stream.readInt();
		posY = stream.readInt();
		width = stream.readInt();
		height = stream.readInt();
		fontSize = stream.readShort();
		durationMin = stream.readShort();
		durationMax = stream.readShort();
		repeatCount = stream.readByte();
		ownerId = stream.readShort();
		delay = stream.readShort();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
