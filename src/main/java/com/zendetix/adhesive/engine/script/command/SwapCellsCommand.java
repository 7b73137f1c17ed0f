/*
 * A script command that reads a layer slot and two cell indices. When run, it finds the actor at
 * that slot in the running actor's scene and passes that actor's values at the two cells to its
 * replaceMLG.
 */
package com.zendetix.adhesive.engine.script.command;

import com.zendetix.adhesive.engine.script.Command;
import com.zendetix.adhesive.engine.script.ScriptContext;
import com.zendetix.adhesive.engine.world.actor.Actor;

import java.io.DataInputStream;

public class SwapCellsCommand extends Command {
    private short layerSlot;
    private short cellA;
    private short cellB;

    public SwapCellsCommand() {
        super();
    }

    @Override
    public void load(DataInputStream input) throws Exception {
        this.layerSlot = input.readShort();
        this.cellA = input.readShort();
        this.cellB = input.readShort();
    }

    @Override
    public byte execute(ScriptContext runtime) {
        Actor tileLayer = findActor(((Actor) runtime).getScene(), this.layerSlot);
        // Each value is narrowed to short, which keeps only the low 16 bits, so 70000 becomes
        // 4464.
        tileLayer.replaceMLG((short) tileLayer.values[this.cellA], (short) tileLayer.values[this.cellB]);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
    @Override
    public void dispose() {}
}
