/*
 * Sets or clears a single bit of a target actor's state word; the bit number and the set/clear
 * choice are read from the stream record after the target key.
 */
package app.action;

import java.io.DataInputStream;
import script.TargetAction;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import app.view.BaseActor;

public class BitFlagAction extends TargetAction implements StreamReadable {

	private byte bitIndex;
	private boolean setFlag;

	@Override
	protected void apply(BaseActor source, BaseActor target) {
		// The mask is 1 shifted left by bitIndex, so a bitIndex of 3 touches the bit worth 8.
		if (setFlag)
			target.setState(EventOps.setBits(target.getState(),
					1 << bitIndex));
		else
			target.setState(EventOps.clearBits(target.getState(),
					1 << bitIndex));
	}

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		targetKey = stream.readShort();
		bitIndex = stream.readByte();
		setFlag = stream.readBoolean();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
