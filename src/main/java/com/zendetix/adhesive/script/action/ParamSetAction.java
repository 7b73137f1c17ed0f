/*
 * Script action that loads five stream values into the shared Registers when run. mode and valueB
 * are pushed, while valueA, valueC and valueD are written through setters.
 */
package com.zendetix.adhesive.script.action;

import com.zendetix.adhesive.game.registers.Registers;
import com.zendetix.adhesive.script.Action;
import com.zendetix.adhesive.script.Context;

import java.io.DataInputStream;

public class ParamSetAction extends Action {

	/**
	 * Starts at -1 until read overwrites it with the stream byte.
	 */
	private byte mode = -1;
	private short valueA;
	private short valueB;
	private short valueC;
	private short valueD;

	@Override
	public final void read(DataInputStream in) throws Exception {

		this.mode = in.readByte();

		this.valueA = in.readShort();
		this.valueB = in.readShort();
		this.valueC = in.readShort();
		this.valueD = in.readShort();
	}

	@Override
	public final byte execute(Context ctx) {
		Registers.push(this.mode);

		Registers.setA(this.valueA);
		Registers.push(this.valueB);
		Registers.setC(this.valueC);
		Registers.setD(this.valueD);
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
