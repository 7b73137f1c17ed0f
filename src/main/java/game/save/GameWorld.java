/*
 * Owns the actors of one loaded level and drives their per-frame update and drawing. loadLevel
 * reads a binary layout, creates or reuses one fixed actor per record, loads their sprites and
 * fills the actors list, so setMap, setTowerTypes and setEffects must be called before it. Updates
 * walk sortedActors, whose first logicCount entries are rebuilt by rebuildSortedActors.
 * rebuildDrawOrder then merges visible map layers, actors and effects into drawOrder as short
 * codes, and render paints them with one PaintState per kind. A screen shake kept in the pulse
 * fields shifts the camera on each render, and dispose releases everything except the tower actors
 * cached in the static towerTypes array.
 */
package game.save;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import app.sprite.TileMap;
import app.gamelogic.EventOps;
import app.graphics.BitmapFont;
import app.graphics.Canvas;
import app.graphics.Font;
import app.graphics.StringTables;
import d9.HeaderBase;
import util.Releasable;
import app.paint.PaintState;
import app.settings2.GameFlags;
import app.sprite.SpritePart;
import app.text.GameContext;
import app.text.GameEngine;
import android.util.SparseArray;
import app.view.ActorBase;
import app.view.BaseActor;
import app.view.GrowableList;
import app.view.Player;
import game.script.EventBlock;
import game.sprite.EffectInstance;
import game.sprite.EffectManager;

/**
 * Overrides updateActor from Emitter to add freezing, event-block runs and frame replay around the
 * inherited step. The static core, coreIndex, towerTypes and visitStamp are shared by every world
 * instance.
 */
public class GameWorld extends Emitter implements Releasable {
    private boolean disposed;
    /**
     * First sortedActors index that a non-battle updateFrame starts from. A battle pass
     * interrupted at actor i sets it to i + 1, and updateAll or a completed non-battle pass resets
     * it to 0.
     */
    private int startIndex;
    private TileMap map;
    /**
     * Actors created by loadLevel, one per layout record. They also occupy indices 0 to length - 1
     * of actors, and pooled clones come after them.
     */
    private BaseActor[] fixedActors;
    private ArrayList<BaseActor> actors;
    /**
     * Only the first logicCount entries are current; slots beyond that may still hold actors from
     * an earlier rebuild.
     */
    private GrowableList<BaseActor> sortedActors;
    /**
     * Draw codes in paint order: a code -k - 1 is map child layer k, 0 to 9999 is an index into
     * actors, and 10000 + k is effect instance k.
     */
    private ArrayList<Short> drawOrder;
    private EventBlock[] effects;
    /**
     * Filled by onDrain during an update pass and emptied by resetPulse after the pass.
     */
    private ArrayList<BaseActor> drainers;
    private short speedScaleX = 100;
    private short speedScaleY = 100;
    /**
     * Keyed by attributes[24] of the actors that carry flag 32; applyState looks actors up here.
     */
    private SparseArray<BaseActor> actorsById;
    /**
     * Sorted index at which a battle updateFrame resumes; -1 when no battle pass is interrupted.
     */
    private int resumeIndex;
    private BaseActor selected;
    /**
     * Length of the current logic prefix of sortedActors. rebuildSortedActors recomputes it and
     * addActor raises it.
     */
    private int logicCount;
    private SceneManager level;
    private static short coreIndex;
    /**
     * Shake state: pulseCounter counts ticks within one half-swing up to pulseLength, pulseRepeat
     * holds the half-swings left, pulseMode picks the axis pattern, and pulseSpeed is
     * pulseAmplitude / pulseLength.
     */
    private byte pulseCounter;
    private byte pulseLength;
    private byte pulseMode;
    private byte pulseRepeat;
    private float pulseAmplitude;
    private float pulseSpeed;
    // 推进带有动画的固定 actor
    private Runnable animTask = new Runnable() {
        @Override
        public void run() {
            // Posted to the UI thread by loadLevel. Only actors whose animation kind is nonzero
            // replay their frame and get spine looping.
            for (int i = 0; i < fixedActors.length; i++) {
                BaseActor actor = fixedActors[i];
                app.anim.TileMap anim = actor.getAnimation();
                if (anim != null && anim.getKind() != 0) {
                    actor.replayFrame();
                    actor.setSpineLoop(true);
                }
            }
        }
    };
    /**
     * Shared across worlds. loadLevel points it at towerTypes[0] whenever it creates the tower
     * actors, and setCoreFrom replaces it.
     */
    private static Player core;
    private GameSaveManager listener;
    /**
     * Actors to hide once the current update pass ends.
     */
    private ArrayList<BaseActor> removedActors;
    private EffectManager effectManager;
    /**
     * Actors whose damage numbers are drawn after everything in drawOrder, in reverse order of
     * registration.
     */
    private ArrayList<BaseActor> overlays;
    private ArrayList<EffectInstance> renderables;
    /**
     * Four paint states: 0 wraps the base map, 1 the map child layers, 2 the actors and 3 the
     * effect instances. applyFlags configures them.
     */
    private PaintState[] scratchLayers;
    /**
     * Bumped on every sub-viewport scan, so a child layer listed in several cells is tested only
     * once per scan.
     */
    private static int visitStamp;
    /**
     * Cache of the first layout actors. Every later loadLevel reuses these actors instead of
     * recreating them, and dispose leaves them alone.
     */
    private static Player[] towerTypes;

    /**
     * The effect list is fetched once here; insertDrawOrder resolves codes of 10000 and above
     * against it.
     */
    public GameWorld(SceneManager level, GameSaveManager listener) {
        this.level = level;
        this.listener = listener;
        resumeIndex = -1;
        startIndex = 0;
        effectManager = level.getEffectManager();
        scratchLayers = new PaintState[4];
        for (int i = 0; i < 4; i++) {
            scratchLayers[i] = new PaintState();
        }
        renderables = effectManager.getInstances();
        disposed = false;
    }

    /**
     * Sets the shared core slot without changing core itself.
     */
    public static void setCoreIndex(short coreIndex) {
        GameWorld.coreIndex = coreIndex;
    }

    /**
     * Must be set before loadLevel and dispose, which both read its length. loadLevel creates an
     * actor for each null slot and resets and reuses each filled one.
     */
    public static void setTowerTypes(Player[] towerTypes) {
        GameWorld.towerTypes = towerTypes;
    }


    /**
     * Inserts one code into drawOrder by a linear scan, placing it before the first entry that
     * should paint after it. Entries are ordered by depth ascending, then by y ascending
     * (descending when map flag 256 is set), then by x; the new code goes before an entry of equal
     * depth and y whose x is not smaller. Example: a code at depth 1, y 40 meets (depth 1, y 30),
     * then (depth 1, y 50); it passes the first and lands before the second. If nothing matches,
     * it is appended.
     */
    private void insertDrawOrder(int x, int y, int depth, short index) {
        int count = drawOrder.size();
        boolean inserted = false;
        boolean reversed = map.hasFlag(256);
        SpritePart[] partParts = map.getChildLayers();
        
        for (int i = 0; i < count; i++) {
            short entry = drawOrder.get(i).shortValue();
            int entryX, entryY;
            short entryDepth;
            
            // 判断entry类型：负数是map元素，0-9999是actor，10000+是effect
            if (entry < 0) {
                // map地图部件
                SpritePart part = partParts[-entry - 1];
                entryX = part.getX();
                entryY = part.getY();
                entryDepth = part.getHeight();
            } else if (entry < 10000) {
                // 普通actor
                BaseActor actor = actors.get(entry);
                entryX = actor.getX();
                entryY = actor.getY();
                entryDepth = actor.getType();
            } else {
                // effect实例绘制
                EffectInstance effect = renderables.get(entry - 10000);
                entryX = effect.getX();
                entryY = effect.getY();
                entryDepth = (short) effect.getDepth();
            }

            // The depth comes from a different source for each kind: getHeight for map layers,
            // getType for actors and getDepth for effects.
            if (depth < entryDepth) {
                insertAt(index, i);
                inserted = true;
            } else if (depth == entryDepth) {
                if (reversed ? y > entryY : y < entryY) {
                    insertAt(index, i);
                    inserted = true;
                } else if (y == entryY && x <= entryX) {
                    insertAt(index, i);
                    inserted = true;
                }
            }

            if (inserted) {
                break;
            }
        }
        if(!inserted) insertAt(index, drawOrder.size());
    }

    /**
     * Adds each record's id (metaIds[i][10]) to keepIds when the level can load it and it is not
     * already present, and appends that record's flags to keepFlags at the same time. keepFlags
     * therefore lines up only with the first keepIds entries; ids that readIds adds later have no
     * flag entry.
     */
    private void collectIds(short[][] metaIds, boolean[][] flags, List<Short> keepIds, List<boolean[]> keepFlags) {
        for (int i = 0; i < metaIds.length; i++) {
            short id = metaIds[i][10];
            if (level.canLoadActor(id) && !EventOps.containsShort(keepIds, id)) {
                keepIds.add(Short.valueOf(id));
                if (flags != null) {
                    keepFlags.add(flags[i]);
                }
            }
        }
    }

    /**
     * Walks the logic prefix from its end to its start and hands each actor to drawActor, which
     * adds it to drawOrder and updates the blocking layer.
     */
    private void drawLogicActors() {
        for(int i = logicCount - 1;i > -1;i--) {
            BaseActor actor = sortedActors.get(i);
            drawActor(actor);
        }
    }

    /**
     * Adds every map child layer that overlaps the view to drawOrder. The view rectangle is the
     * scroll offset plus the shake offset, minus the letterbox centering, plus the map viewport
     * origin. Without sub-viewports every layer is tested, last to first. With them, only layers
     * listed in cells that intersect the view are tested, and visitStamp keeps a layer shared by
     * two cells from being inserted twice.
     */
    private void updateSelection() {
        HeaderBase vp = map.getViewport();
        int vpX = TileMap.getOffsetX() + TileMap.getAccumulatedX() - TileMap.getCenterX() + vp.x;
        int vpY = TileMap.getOffsetY() + TileMap.getAccumulatedY() - TileMap.getCenterY() + vp.y;
        int vpW = vp.width;
        int vpH = vp.height;
        SpritePart[] spriteParts = map.getChildLayers();
        HeaderBase[] subHeaders = map.getSubViewports();

        if (subHeaders == null) {
            for (int i = spriteParts.length - 1; i >= 0; i--) {
                SpritePart sprite = spriteParts[i];
                if (sprite.hitTest(vpX, vpY, vpW, vpH)) {
                    // Layer i is encoded as -i - 1, so layer 0 becomes -1 and never collides with
                    // actor index 0.
                    insertDrawOrder(sprite.getX(), sprite.getY(), sprite.getHeight(), (short)(-i - 1));
                }
            }
            return;
        }

        visitStamp++;
        short[][] subIndices = map.getSubTileData();

        for (int i = 0; i < subHeaders.length; i++) {
            HeaderBase subVp = subHeaders[i];
            if (!subVp.intersects(vpX, vpY, vpW, vpH)) {
                continue;
            }

            short[] children = subIndices[i];
            for (int j = children.length - 1; j >= 0; j--) {
                short childIndex = children[j];
                SpritePart sprite = spriteParts[childIndex];

                if (sprite.lastFrame == visitStamp) {
                    continue;
                }
                sprite.lastFrame = visitStamp;

                if (sprite.hitTest(vpX, vpY, vpW, vpH)) {
                    insertDrawOrder(sprite.getX(), sprite.getY(), sprite.getHeight(), (short)(-childIndex - 1));
                }
            }
        }
    }

    /**
     * Recycles actors queued by `addRemovedActor` and gives drainers their drained hit points. It
     * runs after the update loop has finished, so neither happens while the actors are iterated.
     */
    private void resetPulse() {
        // Removed actors are hidden before the drains are applied, and both lists are cleared so
        // the next pass starts empty.
        if(removedActors != null) {
            for(BaseActor a : removedActors) a.hide();
            removedActors.clear();
        }
        if(drainers != null) {
            for(BaseActor a : drainers) a.applyDrain();
            drainers.clear();
        }
    }

    /**
     * Paints drawOrder from first to last, wrapping each item in the paint state for its kind.
     * With useCache false, actor codes are skipped and only map layers and effects are painted. In
     * debug mode it counts each kind and prints the counts and their sum at the top left. Overlay
     * damage numbers are drawn last, so they sit above everything.
     */
    private void drawActors(Canvas g, int x, int y,boolean useCache) {
        int count = drawOrder.size();
        int buildingCount = 0;
        int actorCount = 0;
        int particleCount = 0;
        PaintState primarySprite = scratchLayers[1];
        PaintState secondarySprite = scratchLayers[2];
        PaintState particleSprite = scratchLayers[3];
        ArrayList<EffectInstance> instances = effectManager.getInstances();

        // 核心绘制循环
        for(int i = 0;i < count;i++) {
            short entry = drawOrder.get(i).shortValue();
            if (entry >= 0 && entry < 10000) {
                if (!useCache) {
                    continue;
                }
                BaseActor actor = actors.get((int) entry);
                secondarySprite.apply(g);
                actor.draw(g,x,y);
                secondarySprite.reset(g);
                if(GameFlags.debugMode) {
                    actorCount++;
                }
            } else if (entry < 0) {
                SpritePart part = map.getChildLayers()[-entry - 1];
                primarySprite.apply(g);
                part.draw(g, x, y);
                primarySprite.reset(g);
                if(GameFlags.debugMode) {
                    buildingCount++;
                }
            } else {
                int effectIndex = entry - 10000;
                EffectInstance instance = instances.get(effectIndex);
                particleSprite.apply(g);
                instance.draw(g, x, y);
                particleSprite.reset(g);
                if(GameFlags.debugMode) {
                    particleCount++;
                }
            }
        }

        // 调试信息输出
        if(GameFlags.debugMode){
            Font font = BitmapFont.getDefault();
            font.setScale(1.0F,1.0F);
            font.setTextSize(GameFlags.retryLimit);
            g.setFont(font);
            g.setColor(-65536);
            g.drawText("logicActorCount=" + logicCount,0,0,0);
            g.drawText("buildingCount=" + buildingCount,0,35,0);
            g.drawText("actorCount=" + actorCount,0,70,0);
            g.drawText("particleCount=" + particleCount,0,105,0);
            int total = buildingCount + actorCount + particleCount;
            g.drawText("total="+total,0,135,0);
        }

        // 绘制覆盖层
        if(overlays != null) {
            for(int i = overlays.size() - 1;i > -1;i--) overlays.get(i).drawDamageNumbers(g, x, y);
        }
    }

    /**
     * Runs only when map flag 8 is set. It inserts active effect instances that lie in the view,
     * widened by a margin on every side, into drawOrder, so they are depth-sorted with actors;
     * when the flag is clear, drawOverlayLayer paints effects on top instead. The margin is four
     * tiles for tiles under 32 pixels and 64 otherwise: a 16-pixel tile gives 64, a 24-pixel tile
     * 96 and a 40-pixel tile 64.
     */
    private void collectTargets() {
        if(map.hasFlag(8)) {
            int tileW = map.getTileWidth() < 32 ? map.getTileWidth() << 2 : 64;
            int tileH = map.getTileHeight() < 32 ? map.getTileHeight() << 2 : 64;
            int mapX = TileMap.getOffsetX() + TileMap.getAccumulatedX() - TileMap.getCenterX() - tileW;
            int mapY = TileMap.getOffsetY() + TileMap.getAccumulatedY() - TileMap.getCenterY() - tileH;
            int mapW = TileMap.getViewWidth() + (tileW << 1);
            int mapH = TileMap.getViewHeight() + (tileH << 1);
            ArrayList<EffectInstance> instances = effectManager.getInstances();

            for (int i = instances.size() - 1; i > -1; i--) {
                EffectInstance instance = instances.get(i);
                if (instance.isActive() && instance.isVisible(mapX, mapY, mapW, mapH)) {
                    insertDrawOrder(
                            instance.getX(),
                            instance.getY(),
                            instance.getDepth(),
                            (short) (i + 10000) // 使用10000+索引表示effect
                    );
                }
            }
        }
    }

    /**
     * Paints the base map unless map flag 2 is set. When the map is centered in a larger view, it
     * then fills bars outside the map: centerX wide on the left and right, and centerY tall on the
     * top and bottom. Each far bar starts at the map size plus the centering offset.
     */
    private void drawBorders(Canvas g, int x, int y) {
        if(!map.hasFlag(2)) {
            scratchLayers[0].apply(g);
            map.draw(g, x, y);
            scratchLayers[0].reset(g);
        }
        int centerX = TileMap.getCenterX();
        int centerY = TileMap.getCenterY();

        if(centerX > 0) {
            g.setColor(-16777216);
            g.fillRect(0, 0, centerX, TileMap.getViewHeight());
            g.fillRect(map.getWidth() + centerX, 0, centerX, TileMap.getViewHeight());
        }
        if(centerY > 0) {
            g.setColor(-16777216);
            g.fillRect(0, 0, TileMap.getViewWidth(), centerY);
            g.fillRect(0, map.getHeight() + centerY, TileMap.getViewWidth(), centerY);
        }

    }

    /**
     * Counterpart of collectTargets. When map flag 8 is clear, effects are rendered in one batch
     * after the actors, culled to the view widened by the same margin and painted with paint state
     * 3.
     */
    private void drawOverlayLayer(Canvas g, int x, int y) {
        if(!map.hasFlag(8)) {
            int tileW = map.getTileWidth() < 32 ? map.getTileWidth() << 2 : 64;
            int tileH = map.getTileHeight() < 32 ? map.getTileHeight() << 2 : 64;
            int mapX = x - tileW;
            int mapY = y - tileH;
            int mapW = TileMap.getViewWidth() + (tileW << 1);
            int mapH = TileMap.getViewHeight() + (tileH << 1);
            scratchLayers[3].apply(g);
            effectManager.renderInstances(g, x, y, mapX, mapY, mapW, mapH);
            scratchLayers[3].reset(g);
        }
    }

    public static Player getCore() {
        return core;
    }

    public static short getCoreIndex() {
        return coreIndex;
    }

    public static Player[] getTowerTypes() {
        return towerTypes;
    }

    /**
     * Registers one actor for this frame. It skips actors without flag 16, ActorBase instances and
     * actors whose position lies outside the map. An on-screen actor is inserted under its
     * attributes[1] index into actors. On screen or not, the actor then writes a value into tile
     * layer 4 at its position: 2 without flag 1; otherwise 0 for depth 0, depth 99, depth of at
     * least 100 or status flag 16, and 1 for any other depth.
     */
    private void drawActor(BaseActor actor) {
        if(!actor.checkFlag(16)) return;

        if(!(actor instanceof ActorBase)) {
            int actorX = actor.getX(), actorY = actor.getY();
            if(actorX < 0
                    || actorY < 0
                    || actorX >= map.getWidth()
                    || actorY >= map.getHeight()) return;
            short actorDepth = actor.getType();
            if(actor.isOnScreen()) {
                insertDrawOrder(actorX, actorY, actorDepth, actor.attributes[1]);
            }

            // 更新阻挡数组
            if(!actor.checkFlag(1)) {
                map.setTileValue((byte) 4, actorX, actorY, (short) 2);
            } else {
                byte blockType = (byte)((actorDepth == 0 || actorDepth == 99 || actorDepth >= 100 || actor.hasStatusFlag(16))
                        ? 0
                        : 1);
                map.setTileValue((byte) 4, actorX, actorY, (short) blockType);
            }
        }
    }

    private void insertAt(short b, int pos) {
        drawOrder.add(pos, Short.valueOf(b));
    }

    /**
     * Reads a short count and then that many short ids, which follow the actor records. It keeps
     * the loadable ids that are not yet in keepIds.
     */
    private void readIds(DataInputStream in, List<Short> keepIds) throws Exception {
        short count = in.readShort();
        for (int j = 0; j < count; j++) {
            short id = in.readShort();
            if (level.canLoadActor(id) && !EventOps.containsShort(keepIds, id)) {
                keepIds.add(Short.valueOf(id));
            }
        }
    }

    /**
     * Writes a snapshot, laid out the way applyPendingStates builds it, back into the actor
     * indexed under id. state[0][i] goes to attributes[o[0][i]]: with o[0] = {3, 7} and state[0] =
     * {5, 9}, attributes[3] becomes 5 and attributes[7] becomes 9. The custom arrays are copied
     * only up to the shorter of the two lengths. Unknown ids and actors without save blocks are
     * ignored.
     */
    public void applyState(int id,int[][] state) {
        BaseActor a = actorsById.get(id);
        if(a == null) return;
        byte[][] o = a.getSaveBlocks();
        if(o == null) return;
        int idx = 0;
        int m0 = o[0] == null ? 0 : o[0].length;
        // A non-null second block means every property is restored, not a listed subset, so
        // state[1] needs at least properties.length values.
        int m1 = o[1] == null ? 0 : a.properties.length;
        for(int i = 0;i < m0;i++) a.attributes[o[0][i]] = (short) state[0][i];
        for(int i = 0;i < m1;i++) a.properties[i] = state[1][i];
        if(o[2] != null && a.customData != null) {
            int limit = state[2].length;
            if(limit > a.customData.length) limit = a.customData.length;
            for(int i = 0;i < limit;i++) a.customData[i] = state[2][i];
        }
        if(o[3] != null && a.unifiedCustomData != null) {
            int limit = state[3].length;
            if(limit > a.unifiedCustomData.length) limit = a.unifiedCustomData.length;
            for(;idx < limit;idx++) a.unifiedCustomData[idx] = state[3][idx];
        }
    }

    public void reloadLayout() {
        effectManager.updateInstances(this);
    }

    /**
     * Marks the actor detached but leaves it in actors, where findReusableActor can reuse it. It
     * then rebuilds the logic prefix and, when an actor list exists, the draw order.
     */
    public void removeActorAt(int index) {
        BaseActor a = actors.get(index);
        a.setDetached(true);
        if(rebuildSortedActors()) {
            rebuildDrawOrder();
        }
    }

    public void unregisterOverlay(BaseActor actor) {
        if(overlays != null) overlays.remove(actor);
    }

    /**
     * Selecting an actor moves the camera to it right away.
     */
    public void selectActor(int index) {
        selected = actors.get(index);
        updateSelectionPosition();
    }


    public GrowableList<BaseActor> getSortedActors() {
        return sortedActors;
    }

    public int getLogicCount() {
        return logicCount;
    }

    public void setSelected(BaseActor selected) {
        this.selected = selected;
    }


    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Changes the shared core for every world; the slot must hold a Player or the cast fails.
     */
    public void setCoreFrom(int slot) {
        core = (Player) actors.get(slot);
        coreIndex = (short) slot;
    }

    /**
     * Paint order matters here. The shake is advanced first, so the offsets read below belong to
     * this frame. The base map is drawn at the uncentered origin; drawOrder, script tile values,
     * effects and the timer tip are then drawn at the centered origin, clipped to the view. The
     * top-margin translate is undone at the end so it does not build up across frames. drawOrder
     * is not rebuilt here and reflects the last rebuildDrawOrder.
     */
    public void render(Canvas g) {
        if(disposed) return;
        short topMargin = TileMap.getTopMargin();
        g.translate(0, topMargin);
        advancePulse();
        int startX = TileMap.getOffsetX() + TileMap.getAccumulatedX();
        int startY = TileMap.getOffsetY() + TileMap.getAccumulatedY();
        getSelectionTile();
        drawBorders(g, startX, startY);
        int x = startX - TileMap.getCenterX();
        int y = startY - TileMap.getCenterY();
        g.setClipRect(0, 0, TileMap.getViewWidth(), TileMap.getViewHeight());
        drawActors(g,x,y,true);
        if(GameFlags.scriptEnabled) {
            map.drawTileValues(g, startX, startY);
        }
        drawOverlayLayer(g, x, y);
        level.getTimer().drawTip(g, x, y);
        g.restoreClip();
        g.translate(0, -topMargin);
    }


    /**
     * The list is created on first use and accepts duplicates.
     */
    public void registerOverlay(BaseActor base) {
        if(overlays == null) overlays = new ArrayList<>();
        overlays.add(base);
    }

    public void setMapCamera(HeaderBase follow) {
        map.setParent(follow);
    }

    /**
     * A negative index appends. logicCount is raised so the new actor joins the logic prefix, but
     * the next rebuildSortedActors recomputes the prefix from actors.
     */
    public void addActor(int index, BaseActor actor) {
        if(index < 0) sortedActors.add(actor);
        else sortedActors.add(index,actor);
        logicCount++;
    }


    /**
     * Snapshots every actor with flag 32, last to first, into an int[4][] that applyState can read
     * back. The snapshot holds the listed attributes, all properties, and each custom array when
     * both its save block and the array exist (null otherwise). Each snapshot goes to the save
     * listener under layer 0, and buffs are paused while it is copied.
     */
    public void applyPendingStates() {
        if (actors == null) return;
        
        for (int i = actors.size() - 1; i >= 0; i--) {
            BaseActor actor = actors.get(i);
            if (actor == null || actor.attributes == null) continue;

            if (actor.checkFlag(32)) {
                byte[][] slotIndices = actor.getSaveBlocks();
                actor.pauseBuffs();
                if (slotIndices == null) continue;

                // 预分配目标数组大小
                int attrCount = slotIndices[0] == null ? 0 : slotIndices[0].length;
                int propCount = slotIndices[1] == null ? 0 : actor.properties.length;
                int customLen = (slotIndices[2] != null && actor.customData != null) ? actor.customData.length : 0;
                int unifiedLen = (slotIndices[3] != null && actor.unifiedCustomData != null) ? actor.unifiedCustomData.length : 0;

                int[][] values = new int[4][];
                
                // 批量复制属性值
                if (slotIndices[0] != null) {
                    values[0] = new int[attrCount];
                    for (int j = 0; j < attrCount; j++) {
                        values[0][j] = actor.attributes[slotIndices[0][j]];
                    }
                }

                if (slotIndices[1] != null) {
                    values[1] = new int[propCount];
                    for (int j = 0; j < propCount; j++) {
                        values[1][j] = actor.properties[j];
                    }
                }

                if (slotIndices[2] != null && customLen > 0) {
                    values[2] = new int[customLen];
                    for (int j = 0; j < customLen; j++) {
                        values[2][j] = actor.customData[j];
                    }
                }

                if (slotIndices[3] != null && unifiedLen > 0) {
                    values[3] = new int[unifiedLen];
                    for (int j = 0; j < unifiedLen; j++) {
                        values[3][j] = actor.unifiedCustomData[j];
                    }
                }

                int layer = 0;
                // attributes[24] is also the key loadLevel gives this actor in actorsById, the map
                // that applyState uses for its lookup.
                short cellKey = actor.attributes[24];
                listener.putFloorOverride(layer, cellKey, values);
                actor.resumeBuffs();
            }
        }
    }

    /**
     * The low four bits of mask pick which paint states get the color filter value. Bits 4 to 7
     * set each state's shader to 0 when set and to -1 when clear, so every call rewrites all four
     * shaders. Example: mask 0x12 gives state 1 the filter, state 0 shader 0, and states 1 to 3
     * shader -1.
     */
    public void applyFlags(short mask, int value) {
        for(int i = 0;i < 4;i++) {
            if(EventOps.hasBits(mask, 1 << i)) {
                scratchLayers[i].setColorFilterId(value);
            }
            scratchLayers[i].setShaderId(EventOps.hasBits(mask,1 << (i + 4)) ? 0 : -1);
        }
    }

    public void setMap(TileMap map) {
        this.map = map;
    }

    /**
     * Full update used outside the resumable path. It rebuilds the logic prefix and runs
     * updateActor on flag-8 actors from startIndex on. Other non-ActorBase actors with flag 16 get
     * a plain update when flag 8192 is set or state flag 32 is absent, and in battle every actor
     * applies its frame effects. Afterwards it resets startIndex, refreshes effects, re-centers
     * the camera on the selection and rebuilds drawOrder. Unlike updateFrame, it never calls
     * resetPulse.
     */
    public void updateAll(boolean battle) {
        if(!isDisposed()) {
            rebuildSortedActors();
            int count = getLogicCount();
            GrowableList<BaseActor> actors = getSortedActors();
            boolean host = isHost();

            for(int i = 0;i < count;i++) {
                BaseActor actor = actors.get(i);
                boolean flag = false;

                if(i >= getStartIndex() && actor.checkFlag(8)) {
                    updateActor(actor, host);
                    flag = true;
                }

                if(!flag && !(actor instanceof ActorBase) && actor.checkFlag(16)
                        && (actor.checkFlag(8192) || !actor.hasCurrentStateFlag(32))) {
                    actor.update();
                }
                if(battle) {
                    actor.applyFrameEffects();
                }
            }
            setStartIndex(0);
            reloadLayout();
            updateSelectionPosition();
            rebuildDrawOrder();
        }
    }

    /**
     * Scrolls so the selected actor sits at its position relative to the map's parent header, or
     * relative to the origin when there is none. The values are narrowed to short.
     */
    public void updateSelectionPosition() {
        if(selected != null) {
            HeaderBase follow = map.getParent();
            short x = 0, y = 0;
            if (follow != null) {
                x = (short) follow.x;
                y = (short) follow.y;
            }
            moveCamera((short) (selected.getX() - x), (short) (selected.getY() - y));
        }
    }

    public void setEffects(EventBlock[] effects) {
        this.effects = effects;
    }

    public void setActorState(int slot,short h,short w,byte init,byte rotation,boolean listeners) {
        actors.get(slot).placeAt(h,w,init,rotation,listeners);
    }

    /**
     * Unless map flag 1 is set, actors then follow the new scroll through tickActors.
     */
    public void moveCamera(int offsetX,int offsetY) {
        map.updateScroll(offsetX,offsetY);
        if(!map.hasFlag(1)) {
            tickActors();
        }
    }

    /**
     * Starts a shake. The tick counter always restarts, but while a shake is running, a radius no
     * greater than the current amplitude keeps the old one. A zero tick count becomes 1 so the
     * speed division cannot divide by zero, and a zero radius or count keeps the previous value.
     * Example: mode 2, radius 6, count 4 and totalTicks 3 give amplitude 6, four half-swings and a
     * speed of 2 per tick.
     */
    public void setPulse(int mode,int radius,int count,byte totalTicks) {
        pulseCounter = 0;
        if(pulseRepeat != 0 && radius <= pulseAmplitude) return;
        pulseLength = totalTicks;
        if(totalTicks == 0) pulseLength = 1;
        if(radius != 0) pulseAmplitude = (byte) radius;
        if(count != 0) pulseRepeat = (byte) count;
        pulseSpeed = pulseAmplitude / pulseLength;
        pulseMode = (byte) mode;

    }

    public void notifyActors() {
        for(int i = 0;i < logicCount;i++) {
            BaseActor actor = sortedActors.get(i);
            if (actor == null) continue;
            actor.tryStartMoveset();
        }
    }

    /**
     * The world acts as host when the scene tag is 1; this flag is passed to every updateActor.
     */
    public boolean isHost() {
        return level.getSceneTag() == 1;
    }

    /**
     * Rebuilds the logic prefix from actors, keeping only non-null actors with flag 8 that have
     * flag 4 or are on screen. Flag 33554432 actors gather at the front in encounter order, flag
     * 134217728 actors at the back, and the others in between. While the list is shorter than the
     * count, it grows with add; otherwise slots are overwritten and shifted directly in the
     * backing array. Example: middle A, back B and front C yield [A], then [A, B], then [C, A, B].
     * Returns false only when there is no actor list.
     */
    public boolean rebuildSortedActors() {
        int frontIndex;
        int backIndex = frontIndex = logicCount = 0;
        if(actors != null) {
            for(BaseActor actor : actors) {
                if(actor == null
                        || !actor.checkFlag(8)
                        || !actor.checkFlag(4) && !actor.isOnScreen()) {
                    continue;
                }
                if (logicCount >= sortedActors.size()) {
                    if(actor.checkFlag(33554432)) {
                        sortedActors.add(frontIndex, actor);
                        frontIndex++;
                    } else if(actor.checkFlag(134217728)) {
                        backIndex++;
                        sortedActors.add(actor);
                    } else {
                        sortedActors.add(logicCount - backIndex, actor);
                    }
                } else {
                    if(actor.checkFlag(33554432)) {
                        Object[] d = sortedActors.getElementData();
                        int cur = frontIndex + 1;
                        // Shifts everything after the front group one slot right to open room at
                        // frontIndex.
                        System.arraycopy(d, frontIndex, d, cur, logicCount - frontIndex);
                        sortedActors.set(frontIndex, actor);
                        frontIndex = cur;
                    }
                    else if(actor.checkFlag(134217728)) {
                        sortedActors.set(logicCount, actor);
                        backIndex++;
                    } else {
                        int i = logicCount - backIndex;
                        if(backIndex > 0) {
                            Object[] d = sortedActors.getElementData();
                            // Shifts the back group one slot right, so the middle actor goes just
                            // before it.
                            System.arraycopy(d, i, d,i + 1, backIndex);
                        }

                        sortedActors.set(i, actor);
                    }
                }
                logicCount++;
            }
            return true;
        }
        return false;
    }


    /**
     * Converts the tile to a world rectangle one tile in size and reports whether any actor,
     * checked last to first, collides with it under filterConfig. The coordinates are narrowed to
     * short.
     */
    @Deprecated
    public boolean hitActorAt(int tileX, int tileY, byte filterConfig) {
        short w = map.getTileWidth();
        short h = map.getTileHeight();
        short worldX = (short) (tileX * w);
        short worldY = (short) (tileY * h);
        
        for (int i = actors.size() - 1; i >= 0; i--) {
            BaseActor actor = actors.get(i);
            if (actor == null) continue;
            
            if (actor.collidesWith(worldX, worldY, w, h, filterConfig)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only pooled actors past the fixed block are released: they are detached and stripped of
     * buffs, so findReusableActor can hand them out again.
     */
    public void releaseIfPooled(BaseActor actor) {
        if(actor.attributes[1] >= fixedActors.length) {
            actor.setDetached(true);
            actor.removeAllBuffs();
        }
    }


    /**
     * Clearing flag 32768 lifts the hold that makes updateActor skip an actor's normal update.
     */
    public void clearActorFlags() {
        if(actors != null) {
            for(BaseActor a : actors) {
                if(a != null) a.clearFlag(32768);
            }
        }
    }

    /**
     * A new code goes before an entry with the same depth, y and x. So at identical keys, an
     * effect paints under an actor, and an actor paints under a map layer.
     */
    public void rebuildDrawOrder() {
        drawOrder.clear();
        updateSelection();
        drawLogicActors();
        collectTargets();
    }





    /**
     * Returns an actor like the template. It first looks for a detached pooled actor of the same
     * type past the fixed block and fills it from the template; otherwise it appends a clone to
     * actors. Either way, attributes[1] is set to the actor's index in actors, and drawActor later
     * uses that index as the draw code.
     */
    public BaseActor findReusableActor(BaseActor index) {
        int limit = actors.size();
        for(int i = fixedActors.length;i < limit;i++) {
            BaseActor o = actors.get(i);
            if(o.isDetached() && index.isSameType(o)) {
                o.copyFrom(index);
                o.attributes[1] = (short)i;
                return o;
            }
        }

        BaseActor clone = (BaseActor) index.clone();
        clone.attributes[1] = (short) actors.size();
        actors.add(clone);
        return clone;
    }

    public void notifyViewChanged(boolean force) {
        map.onViewChanged(TileMap.getOffsetX(),TileMap.getOffsetY(),force);
    }


    /**
     * Applied once per render. Modes 0 and 1 set the x or y offset to plus or minus the amplitude,
     * flipping sign each half-swing. Modes 2 and 3 add to both offsets every tick, with one axis
     * stepping a third as far as the other. A half-swing lasts pulseLength + 1 calls, because the
     * counter climbs from 0 to pulseLength before pulseRepeat drops. With no swings left, both
     * offsets return to 0.
     */
    public void advancePulse() {
        if(pulseRepeat > 0) {
            switch(pulseMode) {
                case 1:
                    if((pulseRepeat & 1) == 0) TileMap.setAccumulatedY((short) pulseAmplitude);
                    else TileMap.setAccumulatedY((short) -pulseAmplitude);
                    break;
                case 0:
                    if((pulseRepeat & 1) == 0) TileMap.setAccumulatedX((short) pulseAmplitude);
                    else TileMap.setAccumulatedX((short) -pulseAmplitude);
                    break;
                case 2:
                    if((pulseRepeat & 1) == 0) {
                        TileMap.addAccumulatedX(pulseSpeed);
                        TileMap.addAccumulatedY(pulseSpeed / 3.0f);
                    } else {
                        TileMap.addAccumulatedX(-pulseSpeed);
                        TileMap.addAccumulatedY(pulseSpeed / 3.0f);
                    }
                    break;
                case 3:
                    if((pulseRepeat & 1) == 1) {
                        TileMap.addAccumulatedX(pulseSpeed / 3.0f);
                        TileMap.addAccumulatedY(pulseSpeed);
                    } else {
                        TileMap.addAccumulatedX(-pulseSpeed / 3.0f);
                        TileMap.addAccumulatedY(-pulseSpeed);
                    }
                    break;
            }

            if(pulseCounter < pulseLength) {
                pulseCounter++;
            } else {
                pulseRepeat--;
                pulseCounter = 0;
                // For modes 2 and 3, each time the remaining count turns even, the amplitude is
                // scaled by (repeat * 10 + 5) percent. Example: amplitude 6 dropping from 3 to 2
                // swings becomes 6 * 25 / 100 = 1.5, and the speed is recomputed from it.
                if(pulseMode == 2 || pulseMode == 3) {
                    if(pulseRepeat % 2 == 0) {
                        pulseAmplitude = pulseAmplitude * (pulseRepeat * 10 + 5) / 100.0f;
                        pulseSpeed = pulseAmplitude / pulseLength;
                    }
                }
            }
        } else {
            TileMap.setAccumulatedX((short) 0);
            TileMap.setAccumulatedY((short) 0);
        }
    }

    public BaseActor getActorAt(int index) {
        if(actors != null) return actors.get(index);
        return null;
    }


    /**
     * Searches only the fixed block of actors and returns the first whose attributes[10] equals
     * id, or null.
     */
    public BaseActor findActorById(int id) {
        for(int i = 0;i < fixedActors.length;i++) {
            BaseActor actor = actors.get(i);
            if(actor.attributes[10] == id) return actor;
        }
        return null;
    }

    public BaseActor getSelected() {
        return selected;
    }

    /**
     * Counts over the same fixed block that findActorById searches.
     */
    public int countActorsById(int id) {
        int counter = 0;
        for(int i = 0;i < fixedActors.length;i++) {
            BaseActor actor = actors.get(i);
            if(actor.attributes[10] == id) counter++;
        }
        return counter;
    }

    /**
     * Marks the world disposed first, so render and reload return early, then releases everything
     * it owns. Actors below index towerTypes.length are not disposed, because the static cache
     * hands them to the next loadLevel. The remaining actors are disposed only when the list is at
     * least that long. Shared data streams are released last.
     */
    @Override
    public void dispose() {
        disposed = true;
        // 清理 runnable 引用
        animTask = null;
        // 清理 SparseArray
        if(actorsById != null) {
            actorsById.clear();
            actorsById = null;
        }

        // 清理 TileMap
        if(map != null) {
            map.dispose();
            map = null;
        }

        // 清理 EventBlock 数组
        if(effects != null) {
            for(int i = 0; i < effects.length; i++) {
                if(effects[i] != null) {
                    effects[i].dispose();
                    effects[i] = null;
                }
            }
            effects = null;
        }

        // 清理 actors 列表
        if(actors != null) {
            int size = actors.size();
            if(size >= towerTypes.length){
                for(int i = 0; i < size; i++) {
                    BaseActor actor = actors.get(i);
                    if(actor != null && i >= towerTypes.length) {
                        actor.dispose();
                    }
                }
            }
            actors.clear();
            actors = null;
        }

        // 清理固定 actors 数组
        fixedActors = null;

        // 清理排序的 actors 列表
        if(sortedActors != null) {
            sortedActors.clear();
            sortedActors = null;
        }

        // 清理覆盖层列表
        if(overlays != null) {
            overlays.clear();
            overlays = null;
        }

        // 清理渲染对象列表
        if(drawOrder != null) {
            drawOrder.clear();
            drawOrder = null;
        }

        // 重置索引
        resumeIndex = -1;

        // 清理 EffectManager
        if(effectManager != null) {
            effectManager.stopAll();
            effectManager = null;
        }

        // 清理渲染对象列表
        renderables = null;

        // 清理 PaintState 数组
        if(scratchLayers != null) {
            for(int i = 0; i < 4; i++) {
                scratchLayers[i] = null;
            }
            scratchLayers = null;
        }

        GameContext.getInstance().getGameDataAddin().releaseStreams();
    }

    public ArrayList<BaseActor> getActors() {
        return actors;
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Gives each non-ActorBase actor with flags 8 and 16 a plain update, unless its current state
     * has flag 32. It then registers the actor through drawActor when it has flag 4 or is on
     * screen, inserting into the existing drawOrder without clearing it.
     */
    public void refreshActors() {
        if(actors == null) return;
        for(BaseActor a : actors) {
            if(a == null || a instanceof ActorBase || !a.checkFlag(8)) continue;
            if(!a.checkFlag(16)) continue;
            if(!a.hasCurrentStateFlag(32)) a.update();
            if(a.checkFlag(4) || a.isOnScreen()) {
                drawActor(a);
            }
        }
    }

    /**
     * Runs one update over the logic prefix. A normal pass starts at startIndex and runs
     * updateActor on flag-8 actors; a battle pass starts at resumeIndex and runs it on every
     * actor. If the engine leaves its run state after a battle update, the pass stops: resumeIndex
     * keeps that actor, which is updated again on resume, and startIndex points one past it. Only
     * a completed pass reaches resetPulse and resets its start index.
     */
    public void updateFrame(boolean battle) {
        GameEngine inst = GameContext.getInstance();
        boolean host = isHost();
        
        int startIdx = battle ? resumeIndex : startIndex;
        if(startIdx < 0) startIdx = 0;

        for(int i = startIdx; i < logicCount; i++) {
            BaseActor actor = sortedActors.get(i);
            boolean flag = false;

            if((battle || actor.checkFlag(8))) {
                updateActor(actor, host);
                flag = true;

                if(battle && !inst.isInStateGameRun()) {
                    resumeIndex = i;
                    startIndex = i + 1;
                    return;
                }
            }

            if(!flag && !(actor instanceof ActorBase) && actor.checkFlag(8) && actor.checkFlag(16)
                    && !actor.hasCurrentStateFlag(32)) {
                actor.update();
            }
        }

        resetPulse();
        
        if(battle) {
            resumeIndex = -1;
        } else {
            startIndex = 0;
        }
    }



    /**
     * An attacker that drained hit points during this update; the drained total is added to its
     * hit points once, after the update loop.
     */
    public void onDrain(BaseActor attacker) {
        if(drainers == null) drainers = new ArrayList<>();
        if(!drainers.contains(attacker)) drainers.add(attacker);
    }

    /**
     * Queued actors are hidden by resetPulse when the current update pass completes.
     */
    public void addRemovedActor(BaseActor actor) {
        if(removedActors == null) removedActors = new ArrayList<>();
        removedActors.add(actor);
    }

    /** Percent of a step that actors move across this world; 100 is full speed. */
    public short getSpeedScaleX() {
        return speedScaleX;
    }

    public short getSpeedScaleY() {
        return speedScaleY;
    }

    /**
     * Returns the map's parent header, which is the one the camera follows.
     */
    public HeaderBase getSelectionTile() {
        HeaderBase header = map.getParent();
        return header;
    }

    public TileMap getMap() {
        return map;
    }

    public SceneManager getLevel() {
        return level;
    }

    public EventBlock[] getEffects() {
        return effects;
    }

    public BaseActor[] getFixedActors() {
        return fixedActors;
    }

    public short getMapWidthTiles() {
        return map.getTileSetIndex();
    }

    public short getMapHeightTiles() {
        return map.getTileSetVersion();
    }

    /**
     * Needs core to be set, either by loadLevel or by setCoreFrom.
     */
    public boolean isCoreVisibleTo(BaseActor actor) {
        return actor.getBounds().contains(core.getX(), core.getY());
    }

    /**
     * True for pooled actors whose index lies at or past the end of the fixed block, as
     * findReusableActor assigns it.
     */
    public boolean isFixed(BaseActor actor) {
        return actor.attributes[1] >= fixedActors.length;
    }

    public byte pickTile(int x,int y,boolean rotate,boolean inverse) {
        return resolveKind(map, x, y, rotate, inverse);
    }


    public boolean isDisposed() {
        return disposed;
    }



    public boolean isPulseIdle() {
        return pulseRepeat == 0;
    }

    /**
     * Reads a layout asset. It starts with two booleans that drop the extra and image-flag
     * sections, then a record count. Each record holds a short-counted list of shorts (metaIds,
     * which needs at least 11 entries because [0] is the type and [10] the id), two short-counted
     * lists of ints, and a boolean that, when false, precedes a short-counted list of booleans. A
     * trailing id list follows. When a section is dropped, its per-record count must be zero or
     * its boolean true, since the matching array is null.
     */
    public void loadLevel(String mapData) throws Exception {
        DataInputStream in = new DataInputStream(StringTables.openAsset(mapData));

        boolean skipAux = in.readBoolean();
        boolean skipImage = in.readBoolean();
        
        short count = in.readShort();
        actors = new ArrayList<>();
        sortedActors = new GrowableList<BaseActor>(count);
        fixedActors = new BaseActor[count];
        
        short[][] metaIds = new short[count][];
        int[][] auxData = new int[count][];
        int[][] extraData = skipAux ? null : new int[count][];
        boolean[][] imageFlags = skipImage ? null : new boolean[count][];
        
        for (int i = 0; i < count; i++) {
            // 直接读取并存储 metaIds
            short startJ = in.readShort();
            metaIds[i] = new short[startJ];
            for (int j = 0; j < startJ; j++) {
                metaIds[i][j] = in.readShort();
            }
            
            // 读取 auxData
            startJ = in.readShort();
            if (startJ > 0) {
                auxData[i] = new int[startJ];
                for (int j = 0; j < startJ; j++) {
                    auxData[i][j] = in.readInt();
                }
            }
            
            // 读取 extraData
            startJ = in.readShort();
            if (startJ > 0) {
                extraData[i] = new int[startJ];
                for (int j = 0; j < startJ; j++) {
                    extraData[i][j] = in.readInt();
                }
            }
            
            // 读取 imageFlags
            if (!in.readBoolean()) {
                startJ = in.readShort();
                if (startJ > 0) {
                    imageFlags[i] = new boolean[startJ];
                    for (int j = 0; j < startJ; j++) {
                        imageFlags[i][j] = in.readBoolean();
                    }
                }
            }
            
            // 创建或复用 actor 实例
            short actorType = metaIds[i][0];
            short actorId = metaIds[i][10];
            
            // The first towerTypes.length records become shared tower actors. They are created and
            // cached on the first load, with core set to slot 0, and are only reset on later
            // loads.
            if(i < towerTypes.length) {
                if(towerTypes[i] == null) {
                    fixedActors[i] = level.createActor(actorType, actorId);
                    towerTypes[i] = (Player) fixedActors[i];
                    core = towerTypes[0];
                } else {
                    fixedActors[i] = towerTypes[i];
                    towerTypes[i].reset();
                }
            } else {
                fixedActors[i] = level.createActor(actorType, actorId);
            }
            
            fixedActors[i].setBattle(this);
        }
        
        byte index = 3;
        StringBuilder inst = StringTables.appendKey(new StringBuilder(), index);
        String key = inst.toString();
        List<Short> keepIds = new ArrayList<>(count);
        List<boolean[]> keepFlags = imageFlags != null ? new ArrayList<>(count) : null;
        collectIds(metaIds, imageFlags, keepIds, keepFlags);
        readIds(in, keepIds);
        
        level.getAnimator().loadSpritesWithFlags(key, keepIds, keepFlags, true, inst);
        keepIds.clear();
        
        boolean hasFlag = false;
        for(int i = 0; i < fixedActors.length; i++) {
            BaseActor actor = fixedActors[i];
            // Reused tower actors already have attributes, so only newly created actors load their
            // record data and enter actorsById.
            if(actor.attributes == null){
                int[] ex = extraData == null ? null : extraData[i];
                actor.loadData(metaIds[i], auxData[i], ex);

                // 构建 ID 索引
                if(actor.checkFlag(32)) {
                    if(actorsById == null) {
                        actorsById = new SparseArray<>();
                    }
                    actorsById.put(actor.attributes[24], actor);
                }
            }
            app.anim.TileMap anim = actor.getOrLoadAnimation();
            if(anim != null && anim.getKind() != 0) {
                hasFlag = true;
            }
        }
        
        // The capacity covers every fixed actor plus every map child layer, which are the codes
        // rebuildDrawOrder adds besides effects.
        drawOrder = new ArrayList<>(fixedActors.length + map.getChildLayers().length);
        in.close();
        
        // Block i of the floor's event file is actor i's.
        for (int i = 0; effects != null && i < fixedActors.length && i < effects.length; i++) {
            fixedActors[i].setBlock(effects[i]);
        }

        // 添加到列表
        for(BaseActor a : fixedActors) {
            a.startController();
            actors.add(a);
        }
        
        // The animation task is posted to the UI thread only when some actor has an animation of
        // nonzero kind.
        if(hasFlag) {
            GameContext.getInstance().getUIAddin().postRunnable(animTask);
        }
    }

    /**
     * Actors with a positive freeze time and no flag 524288, or with flag 32768, only try their
     * move set and count the freeze down. All other actors reset their turn, take the inherited
     * Emitter step and update. Each then starts its event block when that block is set and idle,
     * and replays its frame.
     */
    @Override
    public void updateActor(BaseActor actor, boolean host) {
        if((actor.getFreezeTime() > 0
                && !actor.checkFlag(524288)) || actor.checkFlag(32768)) {
            actor.tryStartMoveset();
            actor.decreaseFreezeTime();
            return;
        }

        actor.resetTurn();
        super.updateActor(actor, host);
        actor.update();
        // The actor's event block is scanned once per update.
        if (actor.getBlock() != null && !actor.isRunning()) {
            actor.run(level.getEventRunner());
        }
        actor.replayFrame();
    }

    /**
     * Full battle refresh. The logic prefix is rebuilt before updateFrame(true) walks it, and
     * drawOrder is rebuilt last so it sees positions after the update, the camera move and the
     * view change.
     */
    public void reload() {
        if(disposed) return;
        
        rebuildSortedActors();
        updateFrame(true);
        reloadLayout();
        updateSelectionPosition();
        notifyViewChanged(false);
        rebuildDrawOrder();
    }

    /**
     * Actors with flag 8192 are skipped when the map scrolls; all others follow the scroll.
     */
    public void tickActors() {
        for(int i = 0;i < logicCount;i++) {
            BaseActor actor = sortedActors.get(i);
            if(!actor.checkFlag(8192)) actor.followScroll();
        }
    }


}
