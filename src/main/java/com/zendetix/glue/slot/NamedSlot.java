/*
 * Maps a slot index plus an attachment name to an attachment, held in the `values` map. `lookup`
 * fills one static `SlotKey` and queries `values` with it, so no key object is allocated per
 * lookup. `SlotKey` hashes and compares only by index and name.
 */
package com.zendetix.glue.slot;

import com.zendetix.glue.slot.attachment.Attachment;

/**
 * A named set of attachments, looked up by slot index and attachment name.
 */
public final class NamedSlot {

    /**
     * Static, so every `NamedSlot` shares this one key, and each `lookup` call overwrites its
     * fields before using it.
     */
    private static final SlotKey sharedKey = new SlotKey();

    final com.badlogic.gdx.utils.UrOi45IqXl<SlotKey, Attachment> values = new com.badlogic.gdx.utils.UrOi45IqXl<SlotKey, Attachment>();
    final com.badlogic.gdx.utils.KBKgC3j4<SlotKey> pool = new SlotKeyPool(this);

    final String name;

    public NamedSlot(String name) {
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
    }

    public final Attachment lookup(int slotIndex, String attachmentName) {
        if (slotIndex < 0) throw new IllegalArgumentException("slotIndex must be >= 0.");
        // `set` throws `IllegalArgumentException` when `attachmentName` is null, so both arguments
        // are checked before `values` is queried.
        sharedKey.set(slotIndex, attachmentName);
        return values.ImXb(sharedKey);
    }

    @Override
    public final String toString() {
        return name;
    }

    /** Keys attachments to a particular slot and attachment name. */
    static final class SlotKey {
        String name;
        int slotIndex;
        int hash;

        /** @param name Must not be null */
        public final void set(int slotIndex, String name) {
            if (name == null) throw new IllegalArgumentException("name cannot be null.");
            this.slotIndex = slotIndex;
            this.name = name;
            // Precomputed so `hashCode` is a field read. For example, name "a" (hashCode 97) and
            // slot 2 give (31 + 97) * 31 + 2 = 3970.
            hash = (31 + name.hashCode()) * 31 + slotIndex;
        }

        @Override
        public final int hashCode() {
            return hash;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == null) return false;
            SlotKey other = (SlotKey)obj;
            return slotIndex == other.slotIndex && name.equals(other.name);
        }

        @Override
        public final String toString() {
            return slotIndex + ":" + name;
        }
    }
}
