/*
 * Holds a record read from the stream in this order: a name text id, a type byte and a description
 * text id. getName and getDescription look the text up through GameContext and pass it through
 * EventOps.replacePlayerName on every call. value is not read from the stream and changes only
 * through setValue.
 */
package game.data;

import app.gamelogic.EventOps;
import app.text.GameContext;
import java.io.DataInputStream;

public final class Attribute implements StreamRecord {

	private int nameId;
	private int descriptionId;
	private byte type;
	private short value;

	protected Attribute(GameDatabase db) {
	}

	@Override
	public StreamRecord read(DataInputStream in) throws Exception {
		this.nameId = in.readInt();
		this.type = in.readByte();
		this.descriptionId = in.readInt();
		return this;
	}

	public String getDescription() {
		return EventOps.replacePlayerName(GameContext.getInstance().getText(this.descriptionId));
	}

	public String getName() {
		return EventOps.replacePlayerName(GameContext.getInstance().getText(this.nameId));
	}

	public byte getType() {
		return this.type;
	}

	public short getValue() {
		return this.value;
	}

	public void setValue(short v) {
		this.value = v;
	}

	@Override
	public void dispose() {
	}
}
