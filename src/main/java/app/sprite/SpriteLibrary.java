/*
 * Holds a sprite table sized from a header asset and fills it on demand as tile maps load. load
 * reads the header and notifies observers; loadTileMap must come after it, builds a TileMap from
 * the asset named by subjectId, collects the sprite ids that map uses, optionally disposes loaded
 * sprites it doesn't need, then creates the missing ones. reset disposes every loaded sprite, and
 * dispose also drops the table and calls TileMap.releaseShared.
 */
package app.sprite;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.ActivityEvent;
import app.graphics.StringTables;
import app.scene.Node;
import app.text.GameEngine;

public final class SpriteLibrary extends Node {
	
	private Sprite[] sprites;
	
	private List<Integer> collectSpriteIds(TileMap tileMap) {
		SpriteAnimation[] animations;
		int length;
		List<Integer> res = new ArrayList<Integer>();
		short[] arr = tileMap.getTileDefinitions();
		// definitions are stored in triples; the first entry of each is a sprite id
		for (int i = 0; i < (length = arr.length / 3); ++i) {
			short val = arr[i * 3];
			// -1 marks an empty definition; ids are deduplicated with a linear contains on the
			// list.
			if (val == -1 || res.contains(Integer.valueOf(val))) continue;
			res.add(Integer.valueOf(val));
		}
		for (SpriteAnimation animation : animations = tileMap.getAnimations()) {
			TileLayerGroup[] frames;
			// Type-3 animations draw only their skeleton, so their frame layers add no sprite ids.
			if (animation.getType() == 3) continue;
			for (TileLayerGroup group : frames = animation.getFrames()) {
				Layer[] layers;
				for (Layer layer : layers = group.getMembers()) {
					short index = layer.getId();
					if (res.contains(Integer.valueOf(index))) continue;
					res.add(Integer.valueOf(index));
				}
			}
		}
		return res;
	}
	
	private void loadHeader(String path) throws IOException {
		InputStream is = StringTables.openAsset(path);
		DataInputStream dis = new DataInputStream(is);
		short count = dis.readShort();
        // The second header short is read and discarded.
        dis.readShort();
		dis.close();
		// If reading fails this line is not reached and sprites keeps its old value; loadTileMap
		// throws while it is still null.
		this.sprites = new Sprite[count];
	}
	
	private void disposeUnused(Sprite[] loaded, List used, HashMap substitutions) {
		for (int i = 0; i < loaded.length; ++i) {
			if (loaded[i] == null) continue;
			// A sprite is kept when used and either a substitution map is given or it has no
			// substitution (-1). With a map, a kept sprite is still disposed when its substitution
			// differs from the map entry for its index, a missing entry counting as -1; e.g.
			// substitution 4 with no entry is disposed and later rebuilt. Everything else is
			// disposed.
			if (used.contains(i) && (substitutions != null || loaded[i].getSubstitution() == -1)) {
				if (substitutions != null) {
					Short remove = (Short) substitutions.get(Short.valueOf((short) i));
					if ((remove == null ? -1 : remove.shortValue()) != loaded[i].getSubstitution()) {
						loaded[i].dispose();
						loaded[i] = null;
					}
				}
				continue;
			}
			loaded[i].dispose();
			loaded[i] = null;
		}
	}

	public TileMap loadTileMap(int subjectId, boolean flag) throws Exception {
		List res;
		StringBuilder namingHelper;
		if (this.sprites == null) {
			throw new IOException("sprite header not loaded");
		}
		namingHelper = StringTables.appendOffset(new StringBuilder(), subjectId);
		String filePath = namingHelper.toString();
		namingHelper.delete(0, namingHelper.length());
		TileMap sprite = new TileMap(this.sprites);
		sprite.loadFromAsset(filePath);
		HashMap<Short, Short> map = sprite.getTileSubstitutions();
		res = this.collectSpriteIds(sprite);
		// flag frees sprites the new map doesn't use before the missing ones are loaded.
		if (flag) {
			this.disposeUnused(this.sprites, res, map);
		}

		for (int k = 0; k < res.size(); ++k) {
			int index = (Integer)res.get(k);
			// Only empty slots are filled, so sprites kept by disposeUnused are reused; an id at
			// or beyond the header count throws.
			if (this.sprites[index] != null) continue;

			namingHelper = StringTables.appendInt(namingHelper, index);
			this.sprites[index] = Sprite.create(StringTables.keyTable[5], namingHelper, (short)10000, map);
			namingHelper.delete(0, namingHelper.length());
		}
		// The substitution map is cleared only after every Sprite.create call has used it.
		sprite.clearSubstitutions();
		res.clear();
		return sprite;
	}
	
	@Override
	public void load(GameEngine directorProxy) {
		StringBuilder namingHelper = StringTables.appendBlank(new StringBuilder());
		String filePath = namingHelper.toString();
		namingHelper.delete(0, namingHelper.length());
		try {
			this.loadHeader(filePath);
		} catch (Exception ex) {
			System.out.println(filePath + " load failed!");
		}
		// Observers are notified even when the header failed to load.
		notifyObservers(this);
	}
	
	@Override
	public void dispose() {
		this.reset();
		this.sprites = null;
		TileMap.releaseShared();
	}
	
	public void reset() {
		if (this.sprites == null) return;
		for (int i = 0; i < this.sprites.length; ++i) {
			if (this.sprites[i] == null) continue;

			this.sprites[i].dispose();
			this.sprites[i] = null;
		}
	}
	
	@Override
	public void update(ActivityEvent event, Object data) {
	}
}
