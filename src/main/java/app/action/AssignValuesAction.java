/*
 * Copies a value of one actor, or of game data, into a custom data slot of each target. refresh
 * resolves the source actor once per root from its key and kind. apply reads the value at run time
 * through the running actor's replacement for that source, so a ReplaceAction earlier in the rule
 * redirects the read.
 */
package app.action;

import script.TargetAction;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that stores a value of another actor, or of the game data, in one custom data slot of
 * the target. The source is read through EventOps.getStateValue, so its kind picks the actor
 * value table (0, 1, 2, 5, 8) or a system variable (3), task (4) or goods count (6).
 */
public class AssignValuesAction extends TargetAction implements StreamReadable {

    /**
     * Index into the target's customData; it must lie inside that array.
     */
    private short slot;
    private short sourceKey;
    private byte sourceKind;
    private short sourceIndex;
    private BaseActor source;

    @Override
    public void refresh(BaseActor root) {
        super.refresh(root);
        source = locate(root, sourceKey, sourceKind);
    }

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        // No source actor found means the running actor is read.
        BaseActor from = source == null ? caller : caller.getReplacement(source);
        // The value replaces whatever the slot held, e.g. a source value of 40 leaves slot 2
        // holding 40.
        target.customData[slot] = EventOps.getStateValue(from, sourceKind, sourceIndex);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order: target key, slot, source key, source kind, source index.
        targetKey = in.readShort();
        slot = in.readShort();
        sourceKey = in.readShort();
        sourceKind = in.readByte();
        sourceIndex = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
