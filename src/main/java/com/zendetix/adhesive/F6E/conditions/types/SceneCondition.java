/*
 * Compares the engine's current scene id with a stored value through Comparator.compare and the
 * stored mode. It extends Condition directly rather than ConditionBase, so test never uses the
 * entity it receives.
 */
package com.zendetix.adhesive.F6E.conditions.types;

import java.io.DataInputStream;

import com.zendetix.adhesive.view.Engine;
import com.zendetix.adhesive.game.conditions.Condition;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.core.util.Comparator;

public class SceneCondition extends Condition {

    private short value;
    private byte mode;

    @Override
    public final boolean test(EntityContext entityContext) {
        // The id is read from the Engine singleton on every call, so the result follows scene
        // changes without any rebinding.
        int idCurrent = Engine.getInstance().getSceneAddin().getCurSceneId();

        return Comparator.compare(idCurrent, mode, value);
    }

    @Override
    public final void read(DataInputStream in) throws Exception {
        // The stream order is mode, then value.
        mode = in.readByte();
        value = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
