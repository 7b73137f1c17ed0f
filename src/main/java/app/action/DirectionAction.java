/*
 * Turns a target actor in a direction picked by a mode byte, then moves it one step, either
 * plainly or over a fade time. The mode, the fade switch and the time come from a stream record
 * after the target key.
 */
package app.action;

import java.io.DataInputStream;
import script.TargetAction;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import app.view.BaseActor;

public class DirectionAction extends TargetAction implements StreamReadable {

	private byte directionMode;
	private boolean useFade;
	private short fadeTime;

	@Override
	protected void apply(BaseActor source, BaseActor target) {
		// The move distance is taken from attribute slot 15 before any direction is chosen, so
		// every mode moves by that amount.
		target.setMoveDistance(target.attributes[15]);
		switch (directionMode) {
		case 0:
		case 1:
		case 2:
		case 3:
			target.setMoveDirection(directionMode);
			break;
		case 4:
			// 4.0 times a value in [0,1) truncates to 0, 1, 2 or 3, which picks one of the four
			// fixed directions at random.
			target.setMoveDirection((byte) (4.0D * Math.random()));
			break;
		case 6:
			target.setMoveDirection(EventOps.mapCompareType((byte) target
					.getMoveDirection()));
			break;
		case 7:
			target.setMoveDirection((byte) target.getDirection());
			break;
		case 8:
			target.setMoveDirection(EventOps.mapCompareType((byte) target
					.getDirection()));
		// Mode 5 and any unlisted value keep the current move direction.
		case 5:
		}
		if (useFade)
			target.moveBy(true, fadeTime);
		else
			target.move(true);
	}

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		targetKey = stream.readShort();
		directionMode = stream.readByte();
		useFade = stream.readBoolean();
		fadeTime = stream.readShort();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
