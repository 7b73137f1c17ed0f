/*
 * Describes one sub-effect that a frame can launch. Four shorts read from the stream give flag
 * bits, a bank, an animation in that bank, and an optional attached actor. spawn looks that actor
 * up among the battle's actors and asks the effect manager to start the animation at the given
 * coordinates.
 */
package game.sprite;

import game.data.Equipment;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import app.view.BaseActor;

import java.io.DataInputStream;
import java.util.Iterator;

public class EffectTrigger implements StreamReadable {

    /**
     * Used only as bit flags in spawn: bits 1 and 2, as tested by EventOps.hasBits, fill the two
     * flag arguments after the style.
     */
    private short startFrame;
    private short partIndex;
    private short endFrame;
    private short spriteIndex;
    private EffectManager manager;

    public EffectTrigger(EffectManager manager) {
        this.manager = manager;
    }

    // Looks up the attached actor whose attribute slot 10 matches the index.
    private BaseActor findPart(BaseActor actor, short index) {
        BaseActor part;
        Iterator<BaseActor> anchors = actor.getBattle().getActors().iterator();
        // Returns null when no actor matches; the first match in iteration order wins.
        do {
            if (!anchors.hasNext()) {
                return null;
            }
            part = anchors.next();
        } while (part.attributes[10] != index);
        return part;
    }

    @Override
    public void readFrom(DataInputStream stream) throws Exception {
        startFrame = stream.readShort();
        spriteIndex = stream.readShort();
        endFrame = stream.readShort();
        // Stored one-based with 0 meaning none, so after subtracting one a value of -1 makes spawn
        // skip the actor lookup.
        partIndex = (short) (stream.readShort() - 1);
    }

    public void spawn(BaseActor self, int x, int y, byte bank, short pose, short targetSide, boolean stop, int power, Equipment equip, short pierce, boolean crit) {
        BaseActor part = null;
        if (partIndex != -1) {
            part = findPart(self, partIndex);
        }
        // Passes true in the blockMinor position, so spawnEffect always takes x and y as the
        // position directly instead of using the attacker bounds. The second and third values read
        // serve as the bank and animation index.
        manager.spawnFromBank(spriteIndex, endFrame, x, y, self, part, bank, pose, targetSide, EventOps.hasBits(startFrame, 1), EventOps.hasBits(startFrame, 2), false, false, false, false, false, false, false, false, false, false, false, false, true, stop, power, equip, pierce, crit);
    }
}
