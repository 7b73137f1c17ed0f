/*
 * Extends AnimPlayer with a countdown of plays, a frame flag, a speed and an optional renumbering
 * of layer ids. init sets the count, and setFrameFlag refills the remaining plays from it.
 * mapFrame stores an id mapping and rewrites the layer ids in the given action's frames, keeping
 * each layer's first id so that later mappings start from it.
 */
package app.ui.widget;

import app.anim.Animation;
import app.anim.AnimPlayer;
import app.anim.Frame;
import app.anim.ResourceBank;
import com.badlogic.gdx.utils.IntIntMap;
import app.sprite.Layer;

import java.util.HashMap;

public class SpriteState extends AnimPlayer {
    public SpriteState(ResourceBank bank) {
        super(bank);
    }

    public void init(int frameCount, boolean loop, EventCallback finishListener) {
        this.frameCount2 = frameCount;
        this.remaining = frameCount;
        this.finishListener = finishListener;
        this.looping = loop;
    }

    /**
     * Example: a layer with id 5 and the mapping 5→9 becomes 9, and 5 is kept; adding 5→12 later
     * looks up 5 again and sets 12.
     */
    private void remapActionFrames(Animation action) {
        if (frameIndexMap != null) {
            for (Frame frame : action.getFrames()) {
                for (Layer effect : frame.getEffects()) {
                    // A layer remapped before is looked up by its original id.
                    Short mapped = resolvedFlags.get(effect);
                    short newId;
                    if (mapped != null) {
                        newId = (short) frameIndexMap.get(mapped.shortValue(), -1);
                    } else {
                        newId = (short) frameIndexMap.get(effect.getId(), -1);
                        // -1 is the not-found default, so an unmapped layer keeps its id and gets
                        // no original stored.
                        if (newId != -1) {
                            // Store the original id.
                            resolvedFlags.put(effect, effect.getId());
                        }
                    }
                    if (newId != -1) {
                        effect.setId(newId);
                    }
                }
            }
        }
    }

    public short getFrameFlag() {
        return frameFlag;
    }

    public EventCallback getFinishListener() {
        return finishListener;
    }

    public int getFrameCount2() {
        return frameCount2;
    }

    public float getSpeed() {
        return speed2;
    }

    public boolean isLooping() {
        return looping;
    }

    public void mapFrame(Animation action, int unmapped, int mapped) {
        // -1 on either side is ignored because it is the not-found value in the lookups.
        if (unmapped == -1 || mapped == -1) {
            return;
        }
        if (frameIndexMap == null) {
            frameIndexMap = new IntIntMap();
            resolvedFlags = new HashMap<Layer, Short>();
        }
        // A later mapping for the same unmapped id replaces the earlier target.
        frameIndexMap.put(unmapped, mapped);
        remapActionFrames(action);
    }

    public void setFrameFlag(short value) {
        if (frameFlag != value) {
            frameFlag = value;
        }
        // remaining is refilled even when the flag does not change, so setting the same flag
        // restarts the countdown.
        remaining = frameCount2;
    }

    public void setSpeed(float value) {
        speed2 = value;
    }

    @Override
    public void dispose() {
        super.dispose();
        finishListener = null;
        if (frameIndexMap != null) {
            frameIndexMap.clear();
            frameIndexMap = null;
        }
        if (resolvedFlags != null) {
            resolvedFlags.clear();
            resolvedFlags = null;
        }
    }

    private float speed2 = 0.0f;
    private short frameFlag;
    private HashMap<Layer, Short> resolvedFlags;
    private EventCallback finishListener;
    private IntIntMap frameIndexMap;
    /**
     * Stays -1 until init; SpriteEffect counts down only when this is above 0.
     */
    private int frameCount2 = -1;
    public int remaining = -1;
    private boolean looping = false;
}
