/*
 * Static front for one InputTracker. The host feeds key presses and releases, the frame loop calls
 * update, and game code asks isKeyPressed with a bit mask.
 */
package input;

import app.flags.FlagValueMapper;

/**
 * The game's key state: the keys the host reports are sampled into one InputTracker, whose bits
 * (FlagValueMapper's masks) the engine advances once per frame.
 */
public final class Entity {
    private static InputTracker tracker;

    /** Sets the key-to-bit mapping and a fresh tracker; keys repeat as held after 10 frames. */
    public static void init() {
        // init must come first; every other method uses tracker and throws while it is null.
        InputTracker.setValueMapper(new FlagValueMapper());
        InputTracker.setHoldThreshold(10);
        tracker = new InputTracker();
    }

    public static void clear() {
        tracker.reset();
    }

    /** Called once per frame, before the game state updates. */
    public static void update() {
        tracker.update();
    }

    public static void keyPressed(int keyCode) {
        tracker.addSample(keyCode);
    }

    public static void keyReleased(int keyCode) {
        // A release cancels the key's pending sample rather than adding a sample of its own.
        tracker.cancelPending(keyCode);
    }

    /** True in the frame where a key of the mask went down. */
    public static boolean isKeyPressed(int mask) {
        return tracker.isActive(mask);
    }
}
