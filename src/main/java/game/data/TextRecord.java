/*
 * Holds one string read with DataInputStream.readUTF, which expects a two-byte length followed by
 * modified UTF-8 bytes.
 */
package game.data;

import java.io.DataInputStream;

public final class TextRecord implements StreamRecord {

	private String text;

	protected TextRecord(GameDatabase db) {
	}

	@Override
	public StreamRecord read(DataInputStream in) throws Exception {
		this.text = in.readUTF();
		return this;
	}

	@Override
	public void dispose() {
		this.text = null;
	}

	public String getText() {
		return this.text;
	}
}
