/*
 * Keeps a pool of SpriteItem objects for sprites loaded from a resource into slots. onLoad must
 * run before spawn, since it builds the slot array. spawn resolves a position, then createItems
 * starts one item per sprite view, reusing inactive items and appending new ones. applyEffect
 * updates active items with the world, and dispatchEvent triggers active items inside a clip
 * rectangle. updateItemsFor, resetItems and releaseItems deactivate or drop items, and attach
 * supplies the Host given to new items and the parent Stage.
 */
package com.zendetix.adhesive.engine.sprite;

import com.zendetix.adhesive.app.LoadContext;
import com.zendetix.adhesive.engine.Module;
import com.zendetix.adhesive.engine.battle.Host;
import com.zendetix.adhesive.engine.battle.Item;
import com.zendetix.adhesive.engine.scene.Stage;
import com.zendetix.adhesive.F6E.world.World;
import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.core.util.geom.Rect;
import com.zendetix.glue.platform.Graphics;
import com.zendetix.glue.platform.Resources;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class SpriteLayer extends Module {
	/**
	 * Null before onLoad and after dispose.
	 */
	private SpriteSlot[] sprites;
	/**
	 * Set by attach; items created before attach receive null.
	 */
	private Host host;
	/**
	 * Entries are not removed one at a time: inactive ones are reused, and only releaseItems or
	 * dispose empty the list.
	 */
	private ArrayList<SpriteItem> items = new ArrayList<SpriteItem>();
	private Stage parent;

	/**
	 * Returns the number of items started, which is the sprite's view count, or 0 when the anchor
	 * is missing, invalid or has empty bounds, and also 0 in absolute mode.
	 */
	public final int spawn(int slot, int index, int offsetX, int offsetY,
			EntityContext source, EntityContext target, byte kind, short param1,
			short param2, boolean flag1, boolean flag2, boolean flag3,
			boolean flag4, boolean flag5, boolean flag6, boolean flag7,
			boolean flag8, boolean flag9, boolean flag10, boolean flag11,
			boolean flag12, boolean flag13, boolean flag14, boolean absolute,
			boolean flag15, int param3) {
		Sprite sprite = this.sprites[slot].get(index);
		// In absolute mode the offsets are taken as the position itself
		if (absolute) {
			this.createItems(sprite, source, target, offsetX, offsetY, kind, param1, param2,
					flag1, flag2, flag3, flag4, flag5, flag6, flag7, flag8,
					flag9, flag10, flag11, flag12, flag13, flag14, flag15, param3);
			return 0;

		}

		short y;
		short x;
		// Integer.MIN_VALUE in either offset means no offset. For example, a source at (100, 50)
		// with offsets (4, -6) gives (104, 44), cast to short.
		if (offsetX != -2147483648 && offsetY != -2147483648) {
			x = (short) (source.getX() + offsetX);
			y = (short) (source.getY() + offsetY);
		} else {
			// Without offsets the centre of the anchor's bounds is used
			Item anchor = source.getAnchor();
			if (anchor == null || !anchor.isValid()) {
				return 0;
			}

			Rect bounds = source.getRect(anchor);
			if (bounds.isEmpty()) {
				return 0;
			}

			// With bounds x=10 and width=31, this gives 10 + 15 = 25.
			x = (short) (bounds.x + (bounds.width >> 1));
			y = (short) ((bounds.height >> 1) + bounds.y);

		}

		return this.createItems(sprite, source, target, x, y, kind, param1,
				param2, flag1, flag2, flag3, flag4, flag5, flag6, flag7, flag8,
				flag9, flag10, flag11, flag12, flag13, flag14, flag15, param3);
	}

	/**
	 * All items share the same position, and the return value is views.length.
	 */
	private int createItems(Sprite sprite, EntityContext source,
			EntityContext target,
			int x, int y, byte kind, short param1, short param2,
			boolean flag1, boolean flag2, boolean flag3, boolean flag4,
			boolean flag5, boolean flag6, boolean flag7, boolean flag8,
			boolean flag9, boolean flag10, boolean flag11, boolean flag12,
			boolean flag13, boolean flag14, boolean flag15, int param3) {

		// Once no free item is left, new ones are created for the rest
		boolean createNew = false;
		View[] views = sprite.getViews();

		for (int index = 0; index < views.length; ++index) {
			SpriteItem item = null;

			if (!createNew) {
				// The search starts at the view index, so view i only reuses an item at list
				// position i or later. After the first failed search, the remaining views skip
				// searching and get new items.
				item = this.findFreeItem(index);
				if (item == null) {
					createNew = true;
				}
			}

			if (createNew) {
				item = new SpriteItem(this.host);
				this.items.add(item);
			}

			item.init((short) x, (short) y,
					views[index], source, target, kind, param1, param2, flag1, flag2,
					flag3,
					flag4, flag5, flag6, flag7, flag8, flag9, flag10, flag11,
					flag12,
					flag13, flag14, flag15, param3);
		}
		return views.length;
	}

	public final void updateItemsFor(EntityContext entity, byte mode) {
		// Mode 0 deactivates locked items, mode 1 unlocked ones and mode 2 all of them. A null
		// entity matches every item, and any other mode does nothing.
		switch (mode) {
		case 0: {
			int count = this.items.size();
			for (int i = 0; i < count; ++i) {
				SpriteItem item = (SpriteItem) this.items.get(i);
				if ((item.getEntity() == entity || entity == null) && item.isActive()
						&& item.isLocked()) {
					item.setActive(false);
				}
			}
			return;
		}
		case 1: {
			int count = this.items.size();
			for (int i = 0; i < count; ++i) {
				SpriteItem item = (SpriteItem) this.items.get(i);
				if ((item.getEntity() == entity || entity == null) && item.isActive()
						&& !item.isLocked()) {
					item.setActive(false);
				}
			}
			return;
		}
		case 2: {
			int count = this.items.size();
			for (int i = 0; i < count; ++i) {
				SpriteItem item = (SpriteItem) this.items.get(i);
				if ((item.getEntity() == entity || entity == null) && item.isActive()) {
					item.setActive(false);
				}
			}
		}
		default:
		}
	}

	public final void applyEffect(World world) {
		int count = this.items.size();
		for (int i = 0; i < count; ++i) {
			SpriteItem item = (SpriteItem) this.items.get(i);
			if (item.isActive()) {
				// count is read before the loop, so items appended to the list during updates are
				// not visited in this pass.
				item.update(world, this.items);
			}
		}
	}

	public final void dispatchEvent(Graphics graphics, int x, int y, int clipX,
			int clipY, int clipWidth, int clipHeight) {
		int count = this.items.size();

		for (int i = 0; i < count; ++i) {
			SpriteItem item = (SpriteItem) this.items.get(i);
			// Only active items that pass hitTest against the clip rectangle are triggered, and
			// each receives the x and y offset.
			if (item.isActive() && item.hitTest(clipX, clipY, clipWidth, clipHeight)) {
				item.trigger(graphics, x, y);
			}
		}

	}

	/**
	 * Keeps the items in the list for reuse, unlike releaseItems, which disposes and removes them.
	 */
	public final void resetItems() {
		int count = this.items.size();
		int i = 0;
		while (true) {
			if (i < count) {
				SpriteItem item = (SpriteItem) this.items.get(i);
				if (item.isActive()) {
					item.setActive(false);
				}
				++i;
				continue;
			}
			return;
		}
	}

	/**
	 * Returns the first inactive item at or after start, or null when none exists or start is past
	 * the end.
	 */
	private SpriteItem findFreeItem(int start) {
		while (start < this.items.size()) {
			SpriteItem item = (SpriteItem) this.items.get(start);
			if (!item.isActive()) {
				return item;
			}
			++start;
		}

		return null;
	}

	/**
	 * Returns the live pool rather than a copy, so a caller's changes affect later reuse.
	 */
	public final ArrayList<SpriteItem> getItems() {
		return this.items;
	}

	@Override
	public final void onLoad(LoadContext context) {

		String path = Resources.appendPath(new StringBuilder()).toString();

		try {
			InputStream stream = Resources.open(path);
			DataInputStream input = new DataInputStream(stream);
			// The slot count comes first, then each SpriteSlot reads its own data from the same
			// stream, so slots must load in order.
			int count = input.readInt();

			this.sprites = new SpriteSlot[count];
			int i = 0;

			while (true) {
				if (i >= count) {
					input.close();
					stream.close();
					break;
				}

				this.sprites[i] = new SpriteSlot(this);
				this.sprites[i].load(input);
				++i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onLoaded(this);
	}

	@Override
	public final void dispose() {

		// Both fields are nulled, so the layer cannot be used for spawning or updating afterwards.
		int i;
		for (i = 0; i < this.sprites.length; ++i) {
			this.sprites[i].dispose();
			this.sprites[i] = null;
		}

		this.sprites = null;
		for (i = 0; i < this.items.size(); ++i) {
			this.items.get(i).dispose();
		}
		this.items.clear();
		this.items = null;
	}

	/**
	 * Keeps the loaded slots, so later spawns create fresh items.
	 */
	public final void releaseItems() {

		for (int i = 0; i < this.items.size(); ++i) {
			SpriteItem item = this.items.get(i);
			item.dispose();

		}

		this.items.clear();
	}

	@Override
	public final void attach(Object value) {
		// Values of any other type are ignored.
		if (value instanceof Host) {
			this.host = (Host) value;
		} else if (value instanceof Stage) {
			this.parent = (Stage) value;
		}

	}

	public final Stage getParent() {
		return this.parent;
	}

}
