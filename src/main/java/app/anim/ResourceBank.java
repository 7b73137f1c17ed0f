package app.anim;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import util.Releasable;
import app.graphics.SoundManager;
import app.graphics.SoundPlayer;
import app.graphics.StringTables;
import app.sprite.Layer;
import app.sprite.Sprite;
import app.gamelogic.EventOps;

/**
 * Resource bank that holds sprite sets, sprites and sounds and offers loading and disposing functions to manage them.
 */
public class ResourceBank implements Releasable {
    /**
     * All arrays are indexed by the numbers stored in sprites and frames; slots stay null until
     * loaded and return to null when disposed.
     */
    private Sprite[] spriteSets;
    private TileMap[] sprites;
    private SoundPlayer[] sounds;
    private String[] soundNames;
    private byte[] soundTypes;

    /**
     * A missing or broken bank file is passed on to the caller.
     */
    public ResourceBank(String initFile) {
        try {
            load(initFile);
        } catch (Exception ex) {
            throw new IllegalStateException("bank load failed: " + initFile, ex);
        }
    }

    /**
     * Reads a sound table
     *
     * @param in Sound table stream
     * @throws IOException
     */
    private void readSoundTable(DataInputStream in) throws IOException {
        int snd_count = in.readShort();

        // A count of -1 leaves the sound arrays null; the loop below then runs zero times.
        if (snd_count != -1) {
            soundNames = new String[snd_count];
            soundTypes = new byte[snd_count];
            sounds = new SoundPlayer[snd_count];
        }
        for (int i = 0; i < snd_count; i++) {
            soundNames[i] = in.readUTF();
            soundTypes[i] = in.readByte();
        }
    }

    /**
     * Reads the bank file: sprite set count, sound table and sprite count.
     *
     * @param file Resource file path
     * @throws IOException
     */
    private void load(String file) throws IOException {
        InputStream is = StringTables.openAsset(file);
        DataInputStream in = new DataInputStream(is);
        // The bank file holds only sizes and the sound table; the sprites, sets and sounds are
        // loaded later from their own files.
        int set_len = in.readShort();
        readSoundTable(in);
        int sprite_len = in.readShort();
        in.close();

        spriteSets = new Sprite[set_len];
        sprites = new TileMap[sprite_len];
    }

    /**
     * Loads the sprite sets and sounds used by the loaded sprites.
     *
     * @param root            Currently loaded resource root name that is used as frame set root.
     * @param diposeFrameSets If set to <b>true</b>, dispose sprite sets and sounds that are not used by sprites.
     * @param ioBuffer        String buffer
     * @throws Exception
     */
    private void loadResources(String root, boolean diposeFrameSets, StringBuilder ioBuffer) throws Exception {
        // Collect the sprite set and sound indexes used by the loaded sprites
        List<Integer> set_map = new ArrayList<Integer>();
        List<Integer> sound_map = new ArrayList<Integer>();
        // Indexes come out either plain or encoded as -index - 1, as chosen per sprite in
        // collectIndices.
        collectIndices(sprites, set_map, sound_map);

        // Dispose unused sprite sets
        if (diposeFrameSets) {
            // Disposing before loading keeps sets still listed, so only missing sets are read from
            // disk below.
            disposeUnusedSpriteSets(spriteSets, set_map, true);
        }

        // Load any sprite set that was not loaded
        int len = set_map.size();
        ioBuffer.delete(0, ioBuffer.length());
        for (int i = 0; i < len; i++) {
            int set_idx = set_map.get(i);
            // Negative entries stand for encoded indexes and are not loaded here.
            if (set_idx > -1 && spriteSets[set_idx] == null) {
                // Clearing after each use keeps the buffer holding one index; the delete above
                // empties it before the first.
                ioBuffer = StringTables.appendInt(ioBuffer, set_idx);
                spriteSets[set_idx] = Sprite.load(root, ioBuffer);
                ioBuffer.delete(0, ioBuffer.length());
            }
        }
        set_map.clear();

        // Dispose unused sounds
        if (diposeFrameSets) {
            disposeUnusedSounds(sounds, sound_map);
        }
        len = sound_map.size();
        for (int i = 0; i < len; i++) {
            int idx = sound_map.get(i);
            if (idx > -1 && sounds[idx] == null) {
                ioBuffer.append(root);
                ioBuffer = StringTables.appendPathName(ioBuffer, soundNames[idx]);
                sounds[idx] = SoundManager.create(ioBuffer, soundTypes[idx]);
                ioBuffer.delete(0, ioBuffer.length());
                // Each newly created sound plays once per start.
                sounds[idx].setLoopCount(1);
            }
        }
        sound_map.clear();
    }

    /**
     * Disposes unused sprites.
     *
     * @param spriteLoads Array of sprites
     * @param spr_idx     Used sprite indexes
     */
    private void disposeUnusedSprites(TileMap[] spriteLoads, List spr_idx) {
        for (short i = 0; i < spriteLoads.length; i++) {
            // Only loaded sprites
            if (spriteLoads[i] != null) {
                // A sprite that is not reusable is disposed even when it is still listed.
                if (!spriteLoads[i].isLoaded() ||
                        !EventOps.containsShort(spr_idx, i)) {
                    // Dispose sprites that are not reusable or not listed
                    spriteLoads[i].dispose();
                    spriteLoads[i] = null;
                }
            }
        }
    }

    /**
     * Disposes sprite sets that are unused in a sprite.
     *
     * @param spriteSets Sprite sets array of a sprite
     * @param used_on    Used sprite set indexes
     * @param read_signs If true, negative entries (-index - 1) also count as used
     */
    private void disposeUnusedSpriteSets(Sprite[] spriteSets, List used_on, boolean read_signs) {
        if (read_signs) {
            for (int i = 0; i < spriteSets.length; i++) {
                // Only loaded sets
                if (spriteSets[i] != null) {
                    boolean used = false;

                    // Search for index on used list
                    for (int j = 0; j < used_on.size(); j++) {
                        int k = (Integer) used_on.get(j);
                        // Undoes the -index - 1 encoding, so -1 maps to 0 and -4 maps to 3.
                        if (k < 0)
                            k = -(k + 1);
                        if (k == i) {
                            used = true;
                            break;
                        }
                    }

                    // If not found, unload
                    if (!used) {
                        spriteSets[i].dispose();
                        spriteSets[i] = null;
                    }
                }
            }
        } else {
            for (int i = 0; i < spriteSets.length; i++) {
                // Only loaded sets
                if (spriteSets[i] != null) {
                    // Not used on list?
                    if (!EventOps.containsInt(used_on, i)) {
                        spriteSets[i].dispose();
                        spriteSets[i] = null;
                    }
                }
            }
        }
    }

    /**
     * Disposes sounds that are unused in a sprite.
     *
     * @param sounds  Sound player array of a sprite
     * @param used_on Indexes
     */
    private void disposeUnusedSounds(SoundPlayer[] sounds, List used_on) {
        if (sounds == null)
            return;
        for (int i = 0; i < sounds.length; i++) {
            // Only loaded sounds
            if (sounds[i] != null) {
                // Not used on list?
                if (!EventOps.containsInt(used_on, i)) {
                    // Sounds still in use are stopped too, not only those being closed.
                    sounds[i].stop();
                    sounds[i].close();
                    sounds[i] = null;
                } else {
                    sounds[i].stop();
                }
            }
        }
    }

    /**
     * Collects the sprite set and sound indexes used by the loaded sprites.
     *
     * @param sprites
     * @param set_idx1
     * @param sound_idx1
     */
    private void collectIndices(TileMap[] sprites, List set_idx1, List sound_idx1) {
        for (int i = 0; i < sprites.length; i++) {
            TileMap spr = sprites[i];
            if (spr == null)
                continue;

            Animation[] frameSets1 = spr.getLayers();
            if (frameSets1 == null)
                continue;

            for (int j = 0; j < frameSets1.length; j++) {
                if (frameSets1[j] == null)
                    continue;

                Frame[] frames1 = frameSets1[j].getFrames();

                for (int k = 0; k < frames1.length; k++) {
                    Layer[] layers1 = frames1[k].getEffects();
                    int sound_idx = frames1[k].getSoundIndex();

                    // Not listed yet?
                    if (!sound_idx1.contains(sound_idx)) {
                        // Sounds positive or negative indexes?
                        if (spr.isLooping())
                            sound_idx1.add(Integer.valueOf(sound_idx));
                        else
                            sound_idx1.add(Integer.valueOf(-sound_idx - 1));
                    }

                    for (int l = 0; l < layers1.length; l++) {
                        int f_idx = layers1[l].getId();

                        if (!set_idx1.contains(f_idx)) {
                            // Sprites positive or negative indexes?
                            if (spr.isTiled())
                                set_idx1.add(Integer.valueOf(f_idx));
                            else
                                set_idx1.add(Integer.valueOf(-f_idx - 1));
                        }
                    }
                }
            }
        }
    }

    /**
     * Disposes sprite sets.
     *
     * @param sprite_sets
     */
    public void disposeSpriteSets(int... sprite_sets) {
        if (sprite_sets == null)
            return;
        for (int i = 0; i < sprite_sets.length; i++) {
            int j = sprite_sets[i];
            if (spriteSets[j] != null) {
                spriteSets[j].dispose();
                spriteSets[j] = null;
            }
        }
    }

    /**
     * Loads sprites for use, then their sprite sets and sounds.
     *
     * @param root          Frame set path root
     * @param sprites       Indexes of sprites
     * @param updateCollide If true, sprites, sprite sets and sounds that are no longer used are disposed.
     * @param ioBuffer      String buffer
     * @throws Exception
     */
    public void loadSprites(String root, List<Short> sprites, boolean updateCollide, StringBuilder ioBuffer) throws Exception {
        // Dispose unused sprites?
        if (updateCollide) {
            disposeUnusedSprites(this.sprites, sprites);
        }

        for (int i = 0; i < sprites.size(); i++) {
            short sprIdx = Short.valueOf(sprites.get(i));
            // Skip unallocated, unused or loaded slots in sprite load
            if (sprIdx != -1 && sprIdx < this.sprites.length &&
                    this.sprites[sprIdx] == null) {
                ioBuffer.delete(0, ioBuffer.length());
                ioBuffer.append(root);
                ioBuffer = StringTables.appendIndex(ioBuffer, sprIdx);
                this.sprites[sprIdx] = TileMap.load(root, ioBuffer.toString(), this);
            }
        }

        // Must follow the sprite loop so the sets and sounds of newly loaded sprites are
        // collected.
        loadResources(root, updateCollide, ioBuffer);
    }

    /**
     * Loads sprites with a flag array for each index.
     *
     * @param root             Sprite load root
     * @param sprites          Sprite indexes
     * @param collision_filter Flags for each index
     * @param updateCollide    If true, sprites, sprite sets and sounds that are no longer used are disposed.
     * @param ioBuffer
     * @throws Exception
     */
    public void loadSpritesWithFlags(String root, List<Short> sprites, List<boolean[]> collision_filter, boolean updateCollide, StringBuilder ioBuffer) throws Exception {
        // Dispose unused sprites?
        if (updateCollide) {
            disposeUnusedSprites(this.sprites, sprites);
        }

        for (int i = 0; i < sprites.size(); i++) {
            short sprIdx = Short.valueOf(sprites.get(i));
            // Skip unallocated and loaded slots in sprite load
            if (sprIdx != -1 && sprIdx < this.sprites.length && this.sprites[sprIdx] == null) {
                ioBuffer.delete(0, ioBuffer.length());
                ioBuffer.append(root);
                ioBuffer = StringTables.appendIndex(ioBuffer, sprIdx);
                // The filter list is read by the same position as the index list, so the two lists
                // must line up.
                boolean[] filter = collision_filter == null ? null : collision_filter.get(i);
                this.sprites[sprIdx] = TileMap.loadFiltered(root, ioBuffer.toString(), filter, this);
            }
        }

        loadResources(root, updateCollide, ioBuffer);
    }

    /**
     * Disposes sprites and optionally their unused sprite sets and sounds.
     *
     * @param updateCollide   If true, sprite sets and sounds that are no longer used are disposed
     * @param sprite_loads
     */
    public void disposeSprites(boolean updateCollide, short... sprite_loads) {
        // System has sprites?
        if (sprites != null) {
            // Unlike the loaders, indexes are not range checked here.
            for (int i = 0; i < sprite_loads.length; i++) {
                short idx = sprite_loads[i];
                if (sprites[idx] != null) {
                    sprites[idx].dispose();
                    sprites[idx] = null;
                }
            }

            // Dispose sprite sets and sounds that are no longer used?
            if (updateCollide) {
                List<Integer> spr_idx1 = new ArrayList<Integer>();
                List<Integer> sound_idx1 = new ArrayList<Integer>();
                collectIndices(sprites, spr_idx1, sound_idx1);

                disposeUnusedSpriteSets(spriteSets, spr_idx1, false);
                disposeUnusedSounds(sounds, sound_idx1);

                spr_idx1.clear();
                sound_idx1.clear();
            }
        }
    }

    /**
     * The sets array must exist, so this works only after a successful load in the constructor.
     */
    public void loadSpriteSets(String root, int... sprite_sets) throws Exception {
        if (sprite_sets != null) {
            StringBuilder ioBuffer = new StringBuilder();
            for (int i = 0; i < sprite_sets.length; i++) {
                int fs_idx = sprite_sets[i];
                // Skip loaded sets
                if (spriteSets[fs_idx] == null) {
                    ioBuffer = StringTables.appendInt(ioBuffer, fs_idx);
                    spriteSets[fs_idx] = Sprite.load(root, ioBuffer);
                    ioBuffer.delete(0, ioBuffer.length());
                }
            }
        }
    }

    public SoundPlayer[] getSounds() {
        return sounds;
    }

    /**
     * Empties every slot but keeps the arrays, so the bank can load again afterward.
     */
    public void disposeAll() {
        if (spriteSets != null) {
            for (int i = 0; i < spriteSets.length; i++) {
                if (spriteSets[i] != null) {
                    spriteSets[i].dispose();
                    spriteSets[i] = null;
                }
            }
        }
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i] != null) {
                    sprites[i].dispose();
                    sprites[i] = null;
                }
            }
        }
        if (sounds != null) {
            for (int i = 0; i < sounds.length; i++) {
                if (sounds[i] != null) {
                    sounds[i].stop();
                    sounds[i].close();
                    sounds[i] = null;
                }
            }
        }
    }

    public Sprite[] getSpriteSets() {
        return spriteSets;
    }

    @Override
    public void dispose() {
        // Unlike disposeAll, the arrays themselves are dropped, so the bank cannot be reused.
        disposeAll();
        spriteSets = null;
        sprites = null;
        sounds = null;
        soundNames = null;
        soundTypes = null;
    }

    public void loadGroup(String root, List<Short> sprites, boolean unloadOldSprites) throws Exception {
        // Dispose unused sprites?
        if (unloadOldSprites) {
            disposeUnusedSprites(this.sprites, sprites);
        }

        StringBuilder ioBuffer = new StringBuilder();

        for (int i = 0; i < sprites.size(); i++) {
            short sprIdx = Short.valueOf(sprites.get(i));
            // Skip unallocated and loaded slots in sprite load
            if (sprIdx != -1 && sprIdx < this.sprites.length && this.sprites[sprIdx] == null) {
                // The buffer is cleared after each use and never before, so it starts empty
                // because it is new here.
                ioBuffer.append(root);
                ioBuffer = StringTables.appendIndex(ioBuffer, sprIdx);
                this.sprites[sprIdx] = TileMap.load(root, ioBuffer.toString(), this);
                ioBuffer.delete(0, ioBuffer.length());
            }
        }

        loadResources(root, unloadOldSprites, ioBuffer);
    }

    public void loadSprite(String root, short sprite, boolean loadSpriteSets, boolean loadSounds) throws Exception {
        StringBuilder ioBuffer = new StringBuilder();
        // No upper bound check; an index past the array throws.
        if (sprite != -1 && sprites[sprite] == null) {
            ioBuffer.append(root);
            ioBuffer = StringTables.appendIndex(ioBuffer, sprite);
            sprites[sprite] = TileMap.load(root, ioBuffer.toString(), this);
            ioBuffer.delete(0, ioBuffer.length());
        }

        List<Integer> spr_idx1 = new ArrayList<Integer>();
        List<Integer> sound_idx1 = new ArrayList<Integer>();
        collectIndices(sprites, spr_idx1, sound_idx1);

        // Sets and sounds are always pruned here, whether or not the load flags are set.
        disposeUnusedSpriteSets(spriteSets, spr_idx1, true);
        if (loadSpriteSets) {
            int len = spr_idx1.size();
            for (int i = 0; i < len; i++) {
                int set_idx = spr_idx1.get(i);
                if (set_idx > -1 && spriteSets[set_idx] == null) {
                    ioBuffer = StringTables.appendInt(ioBuffer, set_idx);
                    spriteSets[set_idx] = Sprite.load(root, ioBuffer);
                    ioBuffer.delete(0, ioBuffer.length());
                }
            }
            spr_idx1.clear();
        }

        disposeUnusedSounds(sounds, sound_idx1);
        if (loadSounds) {
            int len = sound_idx1.size();
            for (int i = 0; i < len; i++) {
                int idx = sound_idx1.get(i);
                if (idx > -1 && sounds[idx] == null) {
                    ioBuffer.append(root);
                    ioBuffer = StringTables.appendPathName(ioBuffer, soundNames[idx]);
                    sounds[idx] = SoundManager.create(ioBuffer, soundTypes[idx]);
                    ioBuffer.delete(0, ioBuffer.length());
                    sounds[idx].setLoopCount(1);
                }
            }
            sound_idx1.clear();
        }
    }

    public TileMap[] getSprites() {
        return sprites;
    }

    public void loadSpritesAndSounds(String root, boolean loadSpriteSets, boolean loadSounds, short... sprite_loads) throws Exception {
        StringBuilder ioBuffer = new StringBuilder();
        boolean hasLoaded = false;
        for (int i = 0; i < sprite_loads.length; i++) {
            short idx = sprite_loads[i];
            if (idx != -1 && idx < sprites.length && sprites[idx] == null) {
                ioBuffer.append(root);
                ioBuffer = StringTables.appendIndex(ioBuffer, idx);
                sprites[idx] = TileMap.load(root, ioBuffer.toString(), this);
                ioBuffer.delete(0, ioBuffer.length());

                hasLoaded = true;
            }
        }

        // Early exit: No assets loaded
        if (!hasLoaded)
            return;

        List<Integer> spr_idx1 = new ArrayList<Integer>();
        List<Integer> sound_idx1 = new ArrayList<Integer>();
        collectIndices(sprites, spr_idx1, sound_idx1);

        // Dispose sprite sets that are no longer used
        disposeUnusedSpriteSets(spriteSets, spr_idx1, true);

        if (loadSpriteSets) {
            int len = spr_idx1.size();
            for (int i = 0; i < len; i++) {
                int set_idx = spr_idx1.get(i);
                if (set_idx > -1 && spriteSets[set_idx] == null) {
                    ioBuffer = StringTables.appendInt(ioBuffer, set_idx);
                    spriteSets[set_idx] = Sprite.load(root, ioBuffer);
                    ioBuffer.delete(0, ioBuffer.length());
                }
            }
            spr_idx1.clear();
        }

        disposeUnusedSounds(sounds, sound_idx1);
        if (loadSounds) {
            int len = sound_idx1.size();
            for (int i = 0; i < len; i++) {
                int idx = sound_idx1.get(i);
                if (idx > -1 && sounds[idx] == null) {
                    ioBuffer.append(root);
                    ioBuffer = StringTables.appendPathName(ioBuffer, soundNames[idx]);
                    sounds[idx] = SoundManager.create(ioBuffer, soundTypes[idx]);
                    ioBuffer.delete(0, ioBuffer.length());
                    sounds[idx].setLoopCount(1);
                }
            }
            sound_idx1.clear();
        }
    }

    public void disposeSprite(short sprite, boolean disposeSprites) {
        if (sprites == null) {
            return;
        }

        if (sprites[sprite] != null) {
            sprites[sprite].dispose();
            sprites[sprite] = null;
        }

        // Dispose sprite sets and sounds that are no longer used?
        if (disposeSprites) {
            List<Integer> spr_idx1 = new ArrayList<Integer>();
            List<Integer> sound_idx1 = new ArrayList<Integer>();
            collectIndices(sprites, spr_idx1, sound_idx1);

            disposeUnusedSpriteSets(spriteSets, spr_idx1, false);
            disposeUnusedSounds(sounds, sound_idx1);

            spr_idx1.clear();
            sound_idx1.clear();
        }
    }
}
