/*
 * Keeps a growing pool of effect instances and starts one instance per frame of an animation taken
 * from sprite banks loaded from an asset. The image and effect sources arrive through update. The
 * effect source must be present before load, because frames of kind 6 resolve their resource
 * through it while the banks are read. Spawning reuses the first inactive instance at or after
 * each frame's index and appends a new one only when none is free. Per-frame work runs through
 * updateInstances and renderInstances, and the stop methods only deactivate instances.
 */
package game.sprite;

import app.anim.ResourceBank;
import game.data.Equipment;
import app.text.GameEngine;
import util.ActivityEvent;
import app.graphics.Canvas;
import app.graphics.StringTables;
import d9.HeaderBase;
import app.input.InputHandler;
import app.scene.Node;
import app.view.BaseActor;
import game.save.GameWorld;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class EffectManager extends Node {

    /**
     * Passed to each newly created instance; it is set through update, so instances created before
     * it arrives are given null.
     */
    private ResourceBank imageSource;
    /**
     * Source that kind 6 frames use to resolve their resource while loading; set through update.
     */
    private InputHandler effectSource;
    /**
     * Filled by load and indexed by bankIndex in spawnFromBank; null until load runs.
     */
    private SpriteBank[] banks;
    /**
     * Pool of instances; getOrCreate reuses inactive entries instead of replacing them.
     */
    private ArrayList<EffectInstance> instances = new ArrayList<>();

    /**
     * Deactivates every active instance of the owner; a null owner matches all instances.
     */
    private void stopInstancesOf(BaseActor owner) {
        int size = instances.size();
        for (int i = 0; i < size; i++) {
            EffectInstance instance = instances.get(i);
            if ((instance.getOwner() == owner || owner == null) && instance.isActive()) {
                instance.setActive(false);
            }
        }
    }

    /**
     * Same matching as stopInstancesOf, limited to instances that do not loop.
     */
    private void stopNonLooping(BaseActor owner) {
        int size = instances.size();
        for (int i = 0; i < size; i++) {
            EffectInstance instance = instances.get(i);
            if ((instance.getOwner() == owner || owner == null) && instance.isActive() && !instance.isLooping()) {
                instance.setActive(false);
            }
        }
    }

    /**
     * Counterpart of stopNonLooping, limited to looping instances.
     */
    private void stopLooping(BaseActor owner) {
        int size = instances.size();
        for (int i = 0; i < size; i++) {
            EffectInstance instance = instances.get(i);
            if ((instance.getOwner() == owner || owner == null) && instance.isActive() && instance.isLooping()) {
                instance.setActive(false);
            }
        }
    }

    /**
     * Starts one pooled instance per frame, searching the pool from the frame's own index, and
     * returns the frame count. x and y are narrowed to short, so values outside -32768..32767
     * wrap.
     */
    private int spawnFrames(Animation animation, BaseActor attacker, BaseActor target, boolean flip, short offsetX, short offsetY, int x, int y, byte bank, short speed, short style, boolean replaceExisting, boolean followEquipment, boolean blockBase, boolean blockMajor, boolean blockMinor, boolean blockCapture, boolean delayed, boolean personality, boolean animLock, boolean moveLock, boolean noClip, boolean noDamage, boolean oneShot, boolean ignoreFacing, boolean mirrored, int power, Equipment equip, short pierce, boolean crit) {
        Frame[] frames = animation.getFrames();
        for (int i = 0; i < frames.length; i++) {
            EffectInstance instance = getOrCreate(i);
            instance.start(flip, offsetX, offsetY, (short) x, (short) y, frames[i], attacker, target, bank, speed, style, replaceExisting, followEquipment, blockBase, blockMajor, blockMinor, blockCapture, delayed, personality, animLock, moveLock, noClip, noDamage, oneShot, ignoreFacing, mirrored, power, equip, pierce, crit);
        }
        return frames.length;
    }

    /**
     * Linear scan from startIndex; a startIndex at or past the pool size yields null at once.
     */
    private EffectInstance findInactive(int startIndex) {
        int i = startIndex;
        while (i < instances.size()) {
            EffectInstance instance = instances.get(i);
            if (!instance.isActive()) {
                return instance;
            }
            i++;
        }
        return null;
    }

    /**
     * With a zero flag only activity counts; any nonzero value also requires the frame to carry
     * flag 2048.
     */
    private boolean isActiveWithFlag(EffectInstance instance, short flag) {
        return instance.isActive() && (flag == 0 || instance.getFrame().hasFlag(2048));
    }

    public int spawnEffect(Animation animation, int offsetX, int offsetY, BaseActor attacker, BaseActor target, byte bank, short pose, short style, boolean delayed, boolean personality, boolean animLock, boolean moveLock, boolean noClip, boolean noDamage, boolean oneShot, boolean ignoreFacing, boolean mirrored, boolean replaceExisting, boolean followEquipment, boolean blockBase, boolean blockMajor, boolean blockCapture, boolean blockMinor, boolean flip, int power, Equipment equip, short pierce, boolean crit) {
        // This branch skips the attacker bounds lookup. Both local offsets become Short.MIN_VALUE,
        // the given offsets are passed on unchanged as the spawn position, and the fourth argument
        // is false.
        if (blockMinor) {
            short minValue = Short.MIN_VALUE;
            return spawnFrames(animation, attacker, target, false, minValue, minValue, offsetX, offsetY, bank, pose, style, delayed, personality, animLock, moveLock, noClip, noDamage, oneShot, ignoreFacing, mirrored, replaceExisting, followEquipment, blockBase, blockMajor, blockCapture, flip, power, equip, pierce, crit);
        }
        short spawnX;
        short spawnY;
        short localX;
        short localY;
        boolean relative;
        // Without an explicit offset the effect spawns at the centre of the attacker's current bounds.
        if (offsetX == Integer.MIN_VALUE || offsetY == Integer.MIN_VALUE) {
            app.anim.Frame state = attacker.getCurrentFrame(true);
            // Returns 0 and spawns nothing when the attacker has no current frame or its frame has
            // no layer.
            if (state == null || !state.hasLayer()) {
                return 0;
            }
            HeaderBase box = attacker.getClipRect(state);
            // An empty clip box also spawns nothing.
            if (box.isEmpty()) {
                return 0;
            }
            localX = 0;
            localY = 0;
            // Halving by shift rounds down: a box at x 10 with width 21 gives 10 + 10 = 20.
            spawnX = (short) (box.x + (box.width >> 1));
            spawnY = (short) (box.y + (box.height >> 1));
            relative = false;
        } else {
            // Explicit offsets are added to the attacker position, kept as local offsets, and
            // marked with true in the fourth argument.
            spawnX = (short) (attacker.getX() + offsetX);
            spawnY = (short) (attacker.getY() + offsetY);
            localX = (short) offsetX;
            localY = (short) offsetY;
            relative = true;
        }
        return spawnFrames(animation, attacker, target, relative, localX, localY, spawnX, spawnY, bank, pose, style, delayed, personality, animLock, moveLock, noClip, noDamage, oneShot, ignoreFacing, mirrored, replaceExisting, followEquipment, blockBase, blockMajor, blockCapture, flip, power, equip, pierce, crit);
    }

    @Override
    public void update(ActivityEvent event, Object source) {
        // Stores whichever of the two source types arrives and ignores any other; a later source
        // of the same type replaces the earlier one.
        if (source instanceof ResourceBank) {
            imageSource = (ResourceBank) source;
        } else if (source instanceof InputHandler) {
            effectSource = (InputHandler) source;
        }
    }

    public void stopByMode(BaseActor owner, byte mode) {
        // Mode 0 stops looping instances, 1 stops non-looping ones and 2 stops all of the owner's;
        // any other mode does nothing.
        switch (mode) {
            case 0:
                stopLooping(owner);
                break;
            case 1:
                stopNonLooping(owner);
                break;
            case 2:
                stopInstancesOf(owner);
                break;
        }
    }

    public EffectInstance getOrCreate(int startIndex) {
        // Returns the first inactive instance at or after startIndex, or appends a new one built
        // with the current image source; spawnFrames then starts it.
        EffectInstance instance = findInactive(startIndex);
        if (instance == null) {
            instance = new EffectInstance(this, imageSource);
            instances.add(instance);
        }
        return instance;
    }

    public void updateInstances(GameWorld world) {
        // Size is read once, so instances appended while this pass runs are left for the next
        // pass.
        int size = instances.size();
        for (int i = 0; i < size; i++) {
            EffectInstance instance = instances.get(i);
            // A zero flag means every active instance is updated, and each one receives the whole
            // pool.
            if (isActiveWithFlag(instance, (short) 0)) {
                instance.update(world, instances);
            }
        }
    }

    public void renderInstances(Canvas canvas, int cameraX, int cameraY, int startIndex, int minY, int maxX, int maxY) {
        int size = instances.size();
        for (int i = 0; i < size; i++) {
            EffectInstance instance = instances.get(i);
            // The instance decides visibility from the four bounds; the camera offsets are used
            // only for drawing.
            if (instance.isActive() && instance.isVisible(startIndex, minY, maxX, maxY)) {
                instance.draw(canvas, cameraX, cameraY);
            }
        }
    }

    public ArrayList<EffectInstance> getInstances() {
        return instances;
    }

    @Override
    public void load(GameEngine engine) {
        // The asset path is built by StringTables.
        String path = StringTables.appendBackslash(new StringBuilder()).toString();
        try {
            InputStream input = StringTables.openAsset(path);
            DataInputStream stream = new DataInputStream(input);
            // The asset holds an int bank count followed by that many banks, each reading its own
            // animations.
            int count = stream.readInt();
            banks = new SpriteBank[count];
            for (int i = 0; i < banks.length; i++) {
                banks[i] = new SpriteBank(this);
                banks[i].readFrom(stream);
            }
            stream.close();
            input.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after success and failure alike, so observers cannot tell from this call whether
        // the banks loaded.
        notifyObservers(this);
    }

    public InputHandler getEffectSource() {
        return effectSource;
    }

    public void clearInstances() {
        // Unlike dispose, this leaves an empty pool that can still be used.
        for (int i = 0; i < instances.size(); i++) {
            instances.get(i).dispose();
        }
        instances.clear();
    }

    @Override
    public void dispose() {
        int i;
        // Requires a completed load, because banks is read without a null check; afterwards the
        // pool is null and every method that uses it fails.
        for (i = 0; i < banks.length; i++) {
            banks[i].dispose();
            banks[i] = null;
        }
        banks = null;
        for (i = 0; i < instances.size(); i++) {
            instances.get(i).dispose();
        }
        instances.clear();
        instances = null;
    }

    public int spawnFromBank(int bankIndex, int spriteIndex, int offsetX, int offsetY, BaseActor attacker, BaseActor target, byte bank, short pose, short style, boolean delayed, boolean personality, boolean animLock, boolean moveLock, boolean noClip, boolean noDamage, boolean oneShot, boolean ignoreFacing, boolean mirrored, boolean replaceExisting, boolean followEquipment, boolean blockBase, boolean blockMajor, boolean blockCapture, boolean blockMinor, boolean flip, int power, Equipment equip, short pierce, boolean crit) {
        // Looks up the animation by bank and sprite index, which must both be in range, and passes
        // every other argument unchanged to spawnEffect.
        return spawnEffect(banks[bankIndex].getSprite(spriteIndex), offsetX, offsetY, attacker, target, bank, pose, style, delayed, personality, animLock, moveLock, noClip, noDamage, oneShot, ignoreFacing, mirrored, replaceExisting, followEquipment, blockBase, blockMajor, blockCapture, blockMinor, flip, power, equip, pierce, crit);
    }

    public void stopAll() {
        // Deactivates every active instance regardless of owner, with the same result as
        // stopByMode with a null owner and mode 2.
        int size = instances.size();
        for (int i = 0; i < size; i++) {
            EffectInstance instance = instances.get(i);
            if (instance.isActive()) {
                instance.setActive(false);
            }
        }
    }
}
