/*
 * Sets each target's state, either to a constant from the stream or to the value held in the
 * target's own custom data slot of that index.
 */
package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;

import java.io.DataInputStream;

public class ModifyAction extends TargetAction implements StreamReadable {
	private boolean useSlot;
	private int value;

	public ModifyAction() {
	}

	@Override
	public void readFrom(DataInputStream input) throws Exception {
		this.targetKey = input.readShort();
		this.useSlot = input.readBoolean();
		this.value = input.readInt();
	}

	@Override
	protected void apply(BaseActor origActor, BaseActor actor) {
		// In slot mode value is an index into the target's customData, and the stored int is
		// narrowed to short, so values outside the short range wrap around.
		if (this.useSlot)
			actor.setState((short) actor.customData[this.value]);
		else
			actor.setState((short) this.value);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
