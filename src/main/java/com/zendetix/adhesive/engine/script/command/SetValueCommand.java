/*
 * A script command that reads one short. When run by an actor, it passes lookup of that short to
 * the setActive of the actor's scene and returns 0.
 */
package com.zendetix.adhesive.engine.script.command;

import com.zendetix.adhesive.engine.script.Command;
import com.zendetix.adhesive.engine.script.ScriptContext;
import com.zendetix.adhesive.engine.world.actor.Actor;

import java.io.DataInputStream;

public class SetValueCommand extends Command {
    private short layerValue;

    public SetValueCommand() {
    }

    @Override
    public void load(DataInputStream input) throws Exception {
        this.layerValue = input.readShort();
    }

    /**
     * The runtime context must be an Actor, or the cast throws ClassCastException.
     */
    @Override
    public byte execute(ScriptContext runtime) {
        ((Actor) runtime).getScene().setActive(lookup(this.layerValue));
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
