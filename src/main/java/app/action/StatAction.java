/*
 * Changes a target actor's stat by adding to it, setting it or resetting it, as chosen by an
 * operation byte read after the target key together with a short amount.
 */
package app.action;

import java.io.DataInputStream;
import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;

public class StatAction extends TargetAction implements StreamReadable {

	private byte operation;
	private short amount;

	@Override
	protected void apply(BaseActor source, BaseActor target) {
		switch (operation) {
		case 0:
			target.addStat(amount);
			break;
		case 1:
			target.setStat(amount);
			break;
		// Reset ignores amount, and any other operation value leaves the stat unchanged.
		case 2:
			target.resetStat();
		}
	}

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		targetKey = stream.readShort();
		operation = stream.readByte();
		amount = stream.readShort();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
