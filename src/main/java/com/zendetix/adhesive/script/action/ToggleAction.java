/*
 * Script action that passes itself to the handler at engine slot 10 and then refreshes that slot.
 * The handler can read index, count and repeat through the public getters.
 */
package com.zendetix.adhesive.script.action;

import com.zendetix.adhesive.screen.Handler;
import com.zendetix.adhesive.script.Action;
import com.zendetix.adhesive.script.Context;
import com.zendetix.adhesive.view.Engine;

import java.io.DataInputStream;

public class ToggleAction extends Action {

	private short index;
	private short count;
	private boolean repeat;

	@Override
	public final void read(DataInputStream in) throws Exception {
		this.index = in.readShort();
		this.count = in.readShort();
		this.repeat = in.readBoolean();
	}

	@Override
	public final byte execute(Context ctx) {
		Handler handler = (Handler) Engine.getInstance().get(10);
		// Handing over this instance lets the handler read all three fields through the getters.
		handler.handle(this);

		Engine.getInstance().refresh(10);
		return 1;
	}

	public final short getIndex() {
		return this.index;
	}

	public final short getCount() {
		return this.count;
	}

	public final boolean isRepeat() {
		return this.repeat;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
