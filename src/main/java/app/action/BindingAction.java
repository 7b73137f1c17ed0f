/*
 * Takes the actor that the world's findReusableActor returns for the second actor given to apply,
 * then places it at coordinates stored in its own customData. It can bind it to either actor, and
 * marks or clears its flag 16 while writing a matching map tile value. It copies one computed
 * value into it and can reinsert it into the world's sorted actor list at a position chosen by its
 * flags. When findReusableActor returns null, nothing happens.
 */
package app.action;

import app.gamelogic.EventOps;
import app.io.StreamReadable;
import script.TargetAction;
import app.sprite.TileMap;
import app.view.BaseActor;
import app.view.GrowableList;
import game.save.GameWorld;
import java.io.DataInputStream;

public class BindingAction extends TargetAction implements StreamReadable {

    private short targetIndex;
    private byte operation;
    private int minValue;
    private int maxValue;
    private boolean setFlagEnabled;
    private boolean bindToSource;
    private boolean bindToTarget;
    private boolean repositionEnabled;
    private short sourceSlot;
    private short targetSlot;

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    protected void apply(BaseActor baseActor, BaseActor baseActor2) {
        GameWorld world = baseActor2.getBattle();
        BaseActor reusableActor = world.findReusableActor(baseActor2);
        if (reusableActor != null) {
            TileMap map = baseActor2.getMap();
            // Both coordinates are read from the reused actor's customData, not from either
            // caller. sourceSlot holds x and targetSlot holds y.
            short x = (short) (reusableActor.customData)[this.sourceSlot];
            short y = (short) (reusableActor.customData)[this.targetSlot];
            reusableActor.setPosition(x, y);
            if (this.bindToSource) {
                baseActor2.addBindingObject(reusableActor);
            }
            if (this.bindToTarget) {
                baseActor.addBindingObject(reusableActor);
            }
            // With the flag enabled, setTileValue with code 4 writes 0 or 1 at (x, y) when the
            // actor has flag 1 (0 only for type 0), and 2 otherwise. With the flag disabled, no
            // tile is written.
            if (this.setFlagEnabled) {
                reusableActor.setFlag(16);
                if (reusableActor.checkFlag(1)) {
                    map.setTileValue((byte)4, x, y, (short) (reusableActor.getType() == 0 ? 0 : 1));
                } else {
                    map.setTileValue((byte)4, x, y, (short)2);
                }
            } else {
                reusableActor.clearFlag(16);
            }
            (reusableActor.customData)[this.targetIndex] = EventOps.computeIntValue(this.operation, (baseActor2.customData)[this.targetIndex], this.minValue, this.maxValue);
            if (this.repositionEnabled && (reusableActor.checkFlag(4) || reusableActor.isOnScreen())) {
                GrowableList<BaseActor> sortedActors = world.getSortedActors();
                int size;
                // An actor with 0x2000000 goes before the first non-null entry lacking that flag,
                // that is, right after the leading run of such actors. For example, [A(0x2000000),
                // B(0x2000000), C] gives index 2. If every entry has the flag, index -1 is used.
                if (reusableActor.checkFlag(0x2000000)) {
                    size = 0;
                    while (size < sortedActors.size()) {
                        BaseActor baseActor3 = sortedActors.get(size);
                        if (baseActor3 != null && !baseActor3.checkFlag(0x2000000)) {
                            world.addActor(size, reusableActor);
                            return;
                        }
                        size++;
                    }
                    world.addActor(-1, reusableActor);
                } else if (reusableActor.checkFlag(0x8000000)) {
                    world.addActor(-1, reusableActor);
                } else {
                    // Any other actor scans from the end, past null entries and 0x8000000 actors,
                    // and goes right after the first other entry found. For example, [A,
                    // B(0x8000000)] skips B and inserts at index 1. If no such entry exists, index
                    // 0 is used.
                    size = sortedActors.size() - 1;
                    while (size > -1) {
                        BaseActor baseActor4 = sortedActors.get(size);
                        if (baseActor4 == null || baseActor4.checkFlag(0x8000000)) {
                            size += -1;
                        } else {
                            world.addActor(size + 1, reusableActor);
                            return;
                        }
                    }
                    world.addActor(0, reusableActor);
                }
            }
        }
    }

    @Override
    public void readFrom(DataInputStream input) throws Exception {
        // The stream layout is short key, short slot index, byte operation, two ints, four
        // booleans, then the x and y slot shorts.
        this.targetKey = input.readShort();
        this.targetIndex = input.readShort();
        this.operation = input.readByte();
        this.minValue = input.readInt();
        this.maxValue = input.readInt();
        this.setFlagEnabled = input.readBoolean();
        this.bindToSource = input.readBoolean();
        this.bindToTarget = input.readBoolean();
        this.repositionEnabled = input.readBoolean();
        this.sourceSlot = input.readShort();
        this.targetSlot = input.readShort();
    }

}
