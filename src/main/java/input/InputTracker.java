/*
 * Tracks pressed key bits and flags bits that are newly set again soon after a first time.
 * addSample and cancelPending add and remove a key's mapped bits in pressed. Each update compares
 * the next sample with the last one to refresh the active and stable masks. setValueMapper must be
 * called before map is used.
 */
package input;

public final class InputTracker {
    private static int holdThreshold;
    private static ValueMapper valueMapper;
    public int pressed;
    private int pendingSample;
    private int stableCount;
    private int stableBits;
    private int sampleIndex;
    private int activeBits;
    private int rawBits;
    private int candidateBits;
    private int headIndex;
    private int[] history = new int[6];

    public static void setHoldThreshold(int value) {
        holdThreshold = value;
    }

    private int nextSample() {
        // When the read index has caught up with the head, the six-slot history ring is empty and
        // the live pressed bits are used.
        if (headIndex == sampleIndex) {
            return pressed;
        }
        int[] buffer = history;
        int idx = sampleIndex++;
        int value = buffer[idx];
        sampleIndex %= 6;
        return value;
    }

    public static void setValueMapper(ValueMapper mapper) {
        valueMapper = mapper;
    }

    public static int map(int value) {
        return valueMapper.apply(value);
    }

    public boolean isActive(int mask) {
        // A zero mask asks whether nothing is newly active.
        if (mask == 0 && activeBits == 0) {
            return true;
        }
        return (mask & activeBits) != 0;
    }

    public boolean isRawSet(int mask) {
        return (rawBits & mask) != 0;
    }

    public boolean isStable(int mask) {
        return (stableBits & mask) != 0;
    }

    public boolean hasActive() {
        return activeBits != 0;
    }

    public void cancelPending(int sample) {
        // Only the key passed to the latest addSample is cancelled; any other key leaves pressed
        // unchanged.
        if (pendingSample == sample) {
            int mapped = map(Math.abs(sample));
            pressed &= ~mapped;
            pendingSample = 0;
        }
    }

    // newly set bits become stable when the same bits appear again before the hold threshold
    public void update() {
        int sample = nextSample();
        int newActive = ~rawBits & sample;
        activeBits = newActive;
        rawBits = sample;
        int stable = ++stableCount;
        if (newActive == 0) {
            if (stableBits != 0) {
                stableBits = 0;
                return;
            }
            return;
        }
        // Example with holdThreshold 10: bit 1 appears and becomes the candidate with the count at
        // 0. One update without it, then it reappears at count 2, below 10, so stableBits becomes
        // 1. With the default threshold 0 the count is at least 1, so nothing becomes stable.
        if (candidateBits == 0 || stable >= holdThreshold || candidateBits != newActive) {
            stableCount = 0;
            stableBits = 0;
            candidateBits = newActive;
            return;
        }
        stableBits = newActive;
        candidateBits = 0;
    }

    public void reset() {
        rawBits = 0;
        activeBits = 0;
        stableBits = 0;
        candidateBits = 0;
        stableCount = 0;
        pressed = 0;
        int i = 0;
        while (i < 6) {
            history[i] = 0;
            i++;
        }
        sampleIndex = headIndex = 0;
        pendingSample = 0;
    }

    public boolean hasPending() {
        return pendingSample != 0;
    }

    public void addSample(int key) {
        pendingSample = key;
        int mapped = map(Math.abs(key));
        pressed |= mapped;
    }
}
