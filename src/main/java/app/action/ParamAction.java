/*
 * Adds a buff to a target actor. The buff index and the scale are each either read from the source
 * actor's customData or given literally as a negative number.
 */
package app.action;

import java.io.DataInputStream;
import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;

public class ParamAction extends TargetAction implements StreamReadable {

	private short indexRef;
	private short paramId;
	private boolean isAbsolute;
	private int baseValue;

	@Override
	protected void apply(BaseActor source, BaseActor target) {
		// Non-negative references index the source's data; negative ones are literal values.
		short index = (short) (indexRef > -1 ? source.customData[indexRef]
				: -indexRef);
		// The scale follows the same rule: baseValue 3 reads source.customData[3], while -50 gives
		// 50.
		int scale = baseValue > -1 ? source.customData[baseValue]
				: -baseValue;
		target.addBuff(paramId, source, scale, isAbsolute, index);
	}

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		targetKey = stream.readShort();
		paramId = stream.readShort();
		isAbsolute = stream.readBoolean();
		// In the record, baseValue comes before indexRef, the reverse of their field order.
		baseValue = stream.readInt();
		indexRef = stream.readShort();
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
