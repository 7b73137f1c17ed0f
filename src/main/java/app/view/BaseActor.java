/*
 * An abstract on-map actor that keeps its state in two arrays: attributes (shorts: position in 7
 * and 8, state 9, animation id 10, frame index 11, facing 14, move direction 16, flag halves 18/19
 * and 25/26, height 20, scale 28/29) and properties (ints: current/max pairs at 0/1 and 2/3,
 * shield at 33). update() runs one tick in a fixed order: controller script, onUpdate hook,
 * movers, timed parts, buff states, then a reset of the last-hit data. Movement methods lift the
 * actor's tile-layer-4 value (when flag 1 is set), move, and write the value back, checking
 * passability, map tiles and other actors through static scratch rectangles shared by every
 * instance. Combat runs from attackArea or attackTarget into the target's receiveHit, then
 * takeDamage and calculateDamage. addBuff and its removal paths keep per-buff deltas, so the
 * amount added to properties is the amount later taken back out.
 */
package app.view;

import android.util.SparseIntArray;

import app.ui.widget.SpriteState;

import game.data.ValueRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply clone and getSaveBlocks and may override the empty hooks onPropertyChanged,
 * onUpdate and notifyChanged. The Tiered methods here (getCount, getValue, isUnlocked) let an
 * actor act as the stat source of an attack.
 */
public abstract class BaseActor extends game.script.Event implements app.anim.FrameListener, EffectFactory, Cloneable,
      symbol.Anchor, Tiered {
   /** Attributes an actor keeps between visits of its room: position, state, animation, direction, flags. */
   public static final byte[] DEFAULT_TYPES = {7, 8, 9, 10, 14, 18, 19, 25, 26};
   /**
    * A fixed list of property indexes, each listed once.
    */
   public static final byte[] PROPERTY_ORDER = {18, 19, 9, 2, 13, 11, 7, 8, 20, 14, 15, 16, 21, 22, 23};
   /**
    * Static scratch rectangle shared by every actor. isInsideMap sets it to the map bounds,
    * getMoveDirect sets its size to one tile, and the collision checks write the blocking
    * rectangle into it, which fall then reads. Any later call by any actor overwrites it, so a
    * result is only good until the next movement call.
    */
   private static app.anim.FrameHeader sharedRect = new app.anim.FrameHeader();
   /**
    * Static scratch for the collision checks: checkActorCollision stores the actor's frame rect at
    * its new position here, and checkMapCollision stores the rect at its current position.
    */
   private static d9.HeaderBase ownRect = new app.anim.FrameHeader();
   /**
    * Static scratch for checkActorCollision: the frame rect shifted back to where the actor stood
    * before this move.
    */
   private static d9.HeaderBase movedRect = new app.anim.FrameHeader();
   /**
    * Stateless, so one instance serves all actors: addParticle passes it only for auto-removed
    * effects, and it takes the finished effect off its owner's stage.
    */
   private static symbol.Symbol.Listener particleFinishListener = new symbol.Symbol.Listener() {
      @Override
      public void onComplete(symbol.Anchor owner, symbol.Symbol effect) {
         ((BaseActor) owner).removeParticle(effect);
      }
   };
   /**
    * Slot of the last attack that hit this actor; getHitInfo(15) reports it and resetHitInfo sets
    * it back to 0.
    */
   private short lastHitValue;
   private String nameText;
   private int nameColor;
   private byte nameFont;
   private byte nameStyle;
   private short nameOffsetX;
   private short nameOffsetY;
   private Object tag;
   private HitCountListener hitCountListener;
   /**
    * Per-state flag words for the current animation id, indexed by state; setState refuses a state
    * that has bit 1, and takeDamage and receiveHit test bits 2, 4, 8 and 16 of the current state.
    */
   private short[] stateFlags;
   /**
    * Frames left to stay frozen; raiseFreezeTime only ever raises it and decreaseFreezeTime lowers
    * it by one down to 0.
    */
   private short freezeTime;
   private app.library.Stage stage;
   private game.save.GameWorld battle;
   public List<Short> ignoredIds;
   /**
    * Frame index table [state][direction], read by refreshFrame; loaded from the engine for the
    * animation id in loadData and setAnimationId.
    */
   private short[][] stateFrames;
   /**
    * Per-state animation byte; setState skips restarting the animation when the old and new state
    * share the same byte.
    */
   private byte[] animStates;
   /**
    * Actors this one linked with link(); canTarget makes a target in this list untargetable by
    * this actor.
    */
   private List<BaseActor> links;
   /**
    * Actors whose links hold this actor; setDetached walks it to drop this actor from those lists.
    */
   private List<BaseActor> linkedBy;
   private app.anim.TileMap animation;
   private SparseIntArray frameDelays;
   /**
    * Timed skill instances ticked by updateParts and added through addPart.
    */
   private List<SkillInstance> parts;
   /**
    * Active buffs. Each keeps the deltas it added to properties so they can be subtracted again on
    * expiry, removal, pause or refresh.
    */
   private List<SkillState> skillStates;
   /**
    * Notify masks: a set bit suppresses the UI notification for that property. Mask covers
    * properties 0 to 31 and mask2 covers 32 to 63, each split into a low and a high 16-bit half.
    */
   protected short notifyMask2High;
   /**
    * Index into the current path's offset arrays; stepPath advances it and startPath sets it.
    */
   private int pathIndex;
   private List<game.script.Mover> movers;
   /**
    * Remaining plays during which playAnimation adds scaleStepX/Y to the scale attributes; at 0
    * the scale snaps to baseScaleX/Y.
    */
   private short scaleStepCount;
   private game.data.Equipment equipment;
   /**
    * Level passed to equipment.getProperty whenever an equipment value is read.
    */
   private short equipment_st;
   public int[] properties;
   /**
    * Chooses how getCount combines equipment with properties: true scales or replaces the value on
    * read, false adds a bonus.
    */
   private boolean equipmentOverrides;
   private boolean pathNearEnd;
   private app.ui.widget.Display2 control;
   private int controlOffsetX;
   private int controlOffsetY;
   private short previousState;
   private script.Script controller;
   private HashMap<Short, BaseActor> actorsById;
   /**
    * Image id to replacement image id for animation layers; applyLayerReplacements applies it per
    * action. mlgMap2 does the same for module ids.
    */
   private SparseIntArray mlgMap;
   private SparseIntArray mlgMap2;
   public int[] customData;
   /**
    * One flag per action of the animation, set once that action's layers have been rewritten;
    * replaceMLG clears all of them so every action is rewritten again with the new mapping.
    */
   private boolean[] mlgDone;
   protected short notifyMaskHigh;
   /**
    * Remembers the id a layer had when it was first replaced, because layer.setId overwrites it;
    * later lookups then still find the mapping by the original id.
    */
   private HashMap<app.sprite.Layer, Short> mlgKeys;
   /**
    * Actor to substitute actor, looked up by getReplacement.
    */
   private HashMap<BaseActor, BaseActor> replacements;
   public int[] unifiedCustomData;
   /**
    * Fixed pool of floating number drawers; a slot is free while hasNumber() is false.
    */
   private game.data.TextDrawer[] damageNumbers;
   /**
    * Outcome of the last move or fall: bit 1 means moved, 2 map-blocked, 4 actor-blocked, combined
    * with a side bit 16 left, 32 up, 64 right, 128 down; 9 is the reset value.
    */
   private int moveResult;
   private app.input.Effect path;
   /**
    * Colour applied by beginShader while a hit flash runs, -1 for none; hitShaderTimer counts up
    * from minus the duration, one step per draw.
    */
   private int hitShader;
   private byte hitShaderTimer;
   protected short notifyMaskLow;
   private boolean detachParam;
   private short tagId;
   /**
    * Sum of the final damage this actor dealt to targets with flag 65536; resetTurn sets it back
    * to 0.
    */
   private int totalDamage;
   public short[] attributes;
   private short moveDistance;
   private int lastDamage;
   /**
    * Attack box centre minus the target body centre, stored on the target; 32767 means no hit
    * since the last update.
    */
   private short hitOffsetX;
   protected short notifyMask2Low;
   private short hitOffsetY;
   /**
    * Last pixel step moveBy took on each axis after speed scaling; reset by resetTurn and readable
    * through getHitInfo(7) and (8).
    */
   private short stepX;
   private short stepY;
   /**
    * HP owed to this actor by drain hits this turn; addDrainedHp adds it to properties[0] and
    * resetTurn sets it to 0.
    */
   private int drainAmount;
   private int manaDrained;
   private int reflectedDamage;
   private int lastHeal;
   private int lastShield;
   /**
    * Number of drawers in use; the actor is registered as a battle overlay while it is above 0.
    */
   private short activeDamageNumbers = 0;
   private int shader = -1;
   /**
    * Target scale in percent (100 is unscaled); playAnimation writes it into attributes[28] and
    * [29] once a scaleTo run ends.
    */
   private short baseScaleX = 100;
   private short baseScaleY = 100;
   private short scaleStepX = 0;
   private short scaleStepY = 0;
   /**
    * 0 clears the ignored-id list at the end of every update; 1 clears it at the start of every
    * attackArea or attackTarget call.
    */
   private byte resetMode = 0;
   private game.save.SceneManager engine;
   /**
    * Index of the actor this one is bound to, or -1 for none.
    */
   public short targetRef;
   /**
    * Per-actor scratch rectangle returned by frameOnScreen, clipRectNow and getBounds; each call
    * overwrites what the previous one returned.
    */
   private app.anim.FrameHeader tempSprite;
   private app.anim.AnimPlayer animator;
   protected game.data.GameDatabase database;
   /**
    * State to enter on the next resetTurn, -1 for none; the hit, dodge and death reactions write
    * it.
    */
   private short pendingAnim;
   private boolean disposed;
   /**
    * Touch mode kept between events; handleTouch uses it to decide whether a type-2 event belongs
    * to this actor.
    */
   private byte mouseMode;

   /**
    * The engine must be non-null: the animation player is built from its animator right here.
    */
   protected BaseActor(game.save.SceneManager engine) {
      this.engine = engine;
      targetRef = -1;
      tempSprite = new app.anim.FrameHeader();
      animator = new app.anim.AnimPlayer(engine.getAnimator());
      database = app.text.GameContext.getInstance().getGameDataAddin();
      pendingAnim = -1;
      disposed = false;
      mouseMode = 1;
   }

   /**
    * The frame is refreshed only when the facing really changes, so repeated calls with the same
    * direction cost nothing.
    */
   private final void applyDirection(byte direction, boolean force) {
      short[] attributes = this.attributes;
      if (attributes[14] != direction) {
         attributes[14] = (short) direction;
         refreshFrame(force);
      }
   }

   /**
    * Runs after each draw. The negative timer counts up by one per draw, and once it is no longer
    * negative the hit colour is dropped: a duration of 2 gives timer -2, so the colour shows on
    * three draws and is cleared on the third. Colour and shader are always reset to -1 so later
    * drawing is unaffected.
    */
   private void endShader(app.graphics.Canvas canvas) {
      int timer = this.hitShaderTimer;
      if (timer < 0) {
         timer++;
         this.hitShaderTimer = (byte) timer;
      } else if (hitShader != -1) {
         hitShader = -1;
      }
      canvas.setColor(-1);
      canvas.setShader(-1);
   }

   /**
    * A hit turns the move direction opposite to the facing when flag 256 is set and the current
    * state lacks bit 8, then pushes the actor attack.getAttack() pixels that way unless flag 512
    * blocks the push.
    */
   private void applyKnockback(Attributes attack) {
      if (attack != null) {
         if (checkFlag(256) && !hasCurrentStateFlag(8)) {
            setMoveDirection(app.gamelogic.EventOps.opposite((byte) attributes[14]));
         }
         if (!checkFlag(512)) {
            pushBy(attack.getAttack());
         }
      }
   }

   /**
    * The number style comes from the attacker's attributes[27] through the database, and is shown
    * only when this actor has flag 64, the same flag createDamageNumbers needs. It is placed at
    * the actor's x and y plus height.
    */
   private void showDamageNumber(BaseActor source, int style, int value) {
      short styleId = source.attributes[27];
      game.data.ActionSet numberStyle;
      if (styleId != -1 && checkFlag(64)) {
         numberStyle = database.getStage(styleId);
      } else {
         numberStyle = null;
      }
      if (numberStyle != null) {
         short imageId = numberStyle.getEntry(style).getFrameIndex();
         short[] offsets = numberStyle.getFirstPair(style);
         short[] colors = numberStyle.getSecondPair(style);
         short[] attributes = this.attributes;
         spawnNumber(value, imageId, attributes[7], (short) (attributes[8] + attributes[20]), offsets, colors);
      }
   }

   // the notify masks are split into a low and a high 16-bit half
   private void setNotifyMask(int mask) {
      notifyMaskLow |= mask & 0xffff;
      notifyMaskHigh = (short) (mask >> 16 & 0xffff | notifyMaskHigh);
   }

   private void setNotifyMask2(int mask) {
      notifyMask2Low |= mask & 0xffff;
      notifyMask2High = (short) (mask >> 16 & 0xffff | notifyMask2High);
   }

   /**
    * The value stored for this actor's position in tile layer 4; moveTo reads it before moving so
    * it can be written back at the new place.
    */
   private short getOccupancy() {
      app.sprite.TileMap map = getMap();
      short[] attributes = this.attributes;
      return map.getTileValue((byte) 4, attributes[7], attributes[8]);
   }

   /**
    * Vertical bounds check used by fall before any tile test. It returns true when the move is
    * refused, after rolling posY back to attributes[8] and setting moveResult 34 (blocked going
    * up) or 130 (blocked going down); false lets fall go on.
    */
   private boolean checkVerticalLimit(d9.HeaderBase rect, app.sprite.TileMap map, d9.HeaderBase block) {
      // Without a frame rect only the point posY is tested: above 0 or crossing the selection
      // block's top from inside is 34, while reaching the map height or crossing the block's
      // bottom from inside is 130.
      if (rect == null || rect.isEmpty()) {
         int y = this.posY;
         if (y >= 0) {
            if (block != null) {
               int blockY = block.y;
               if (y < blockY && this.attributes[8] >= blockY) {
                  this.posY = this.attributes[8];
                  moveResult = 34;
                  return true;
               }
            }
            if (y < map.getHeight()
                  && (block == null || this.posY <= block.getBottom() || this.attributes[8] > block.getBottom())) {
               return false;
            }
            this.posY = this.attributes[8];
            moveResult = 130;
            return true;
         }
         this.posY = this.attributes[8];
         moveResult = 34;
         return true;
      }
      // With a frame rect, its top and bottom are offset by the vertical move (posY minus
      // attributes[8]) and compared with the same limits as the point case.
      int top = rect.y + this.posY - this.attributes[8];
      int bottom = rect.getBottom() + this.posY;
      short[] attributes = this.attributes;
      int rectBottom = bottom - attributes[8];
      int rectY = rect.y;
      aboveBlock: {
         if (rectY >= 0) {
            if (block != null) {
               int blockY = block.y;
               if (rectY < blockY && top >= blockY) {
                  break aboveBlock;
               }
            }
            if (rect.getBottom() < map.getHeight()
                  && (block == null || rect.getBottom() <= block.getBottom() || rectBottom > block.getBottom())) {
               return false;
            }
            short[] ext1 = this.attributes;
            // Stopped going down: with a block, attributes[8] is shifted by the block bottom minus
            // the computed rect bottom before posY is rolled back to it; without one it stays put.
            ext1[8] = (short) (block != null ? ext1[8] + (block.getBottom() - rectBottom) : (int) ext1[8]);
            this.posY = this.attributes[8];
            moveResult = 130;
            return true;
         }
      }
      // Reached when the rect top is above 0 or crosses the block top from inside: attributes[8]
      // is shifted by the overlap plus 1 when a block exists, then posY follows.
      attributes[8] = (short) (block != null ? attributes[8] + (top - block.y) + 1 : (int) attributes[8]);
      this.posY = attributes[8];
      moveResult = 34;
      return true;
   }

   /**
    * Returns the change that really stuck after setAttribute's clamps, not the requested delta:
    * with HP 90 of 100, a delta of +20 returns 10. Buffs store this value so their removal takes
    * back exactly what was added.
    */
   private int applyPropertyChange(BaseActor source, int which, int delta) {
      int before = properties[which];
      changeProperty(which, delta, true, source.attributes[27]);
      return properties[which] - before;
   }

   /**
    * -1 gives null. For any kind other than 0 the animation player is pointed at the animation's
    * header before the animation is returned.
    */
   private final app.anim.TileMap getAnimationById(short animationId) {
      if (animationId != -1) {
         app.anim.TileMap anim = engine.getAnimator().getSprites()[animationId];
         if (anim != null && anim.getKind() != 0) {
            animator.setSource(anim.getHeader());
         }
         return anim;
      }
      return null;
   }

   /**
    * Fills the shared rect with the full map (0, 0, width, height) and tests whether the actor's
    * frame rect placed at x, y lies fully inside it; an actor with no current frame counts as
    * outside.
    */
   private boolean isInsideMap(app.sprite.TileMap map, int x, int y) {
      d9.HeaderBase bounds = BaseActor.sharedRect;
      bounds.x = 0;
      bounds.y = 0;
      bounds.width = map.getWidth();
      BaseActor.sharedRect.height = map.getHeight();
      app.anim.FrameHeader rect = frmRctLocation(x, y);
      if (rect != null) {
         return BaseActor.sharedRect.contains(rect);
      }
      return false;
   }

   /**
    * Pairs with endShader around each draw: a running hit colour is set first, then the actor's
    * own shader (-1 for none).
    */
   private void beginShader(app.graphics.Canvas canvas) {
      int hitShader = this.hitShader;
      if (hitShader != -1) {
         canvas.setColor(hitShader);
      }
      canvas.setShader(shader);
   }

   /**
    * Walks the list backwards so removing entry i does not skip the next one. Each tick lowers
    * remaining and raises ticks; a positive interval fires the effects every interval ticks
    * (interval 3 fires on ticks 3, 6, 9), 0 fires every tick, and a negative interval never fires.
    * A part is dropped once isAvailable() reports true.
    */
   private void updateParts() {
      List<SkillInstance> list = parts;
      if (list != null) {
         for (int i = list.size() - 1; i > -1; i--) {
            SkillInstance part = parts.get(i);
            part.remaining--;
            part.ticks++;
            int interval = part.getSkillData().getInterval();
            if (interval > 0) {
               if (part.ticks % interval == 0) {
                  part.applyEffects(this);
               }
            } else if (interval == 0) {
               part.applyEffects(this);
            }
            if (part.isAvailable()) {
               parts.remove(i);
            }
         }
      }
   }

   /**
    * Ticks every buff that is not paused, backwards so removals are safe. Interval effects apply
    * every interval ticks to unifiedCustomData; an expired buff undoes its property deltas, runs
    * its end effects and is removed; a live buff re-applies only those active effects marked
    * clamped.
    */
   private void updateSkillStates() {
      List<SkillState> list = skillStates;
      if (list != null) {
         for (int i = list.size() - 1; i > -1; i--) {
            SkillState state = skillStates.get(i);
            if (!state.paused) {
               state.duration--;
               state.ticks++;
               game.data.CharacterData data = state.getBuffData();
               int interval = data.getInterval();
               int j = 0;
               if (interval > 0 && state.ticks % interval == 0) {
                  ValueRange[] ranges = data.getIntervalEffects();
                  if (ranges != null) {
                     for (ValueRange range : ranges) {
                        int[] unified = this.unifiedCustomData;
                        short index = range.index;
                        unified[index] = app.gamelogic.EventOps.applyIntOp(range.kind, unified[index], range.clamp(state.performId));
                     }
                  }
               }
               if (state.isExpired()) {
                  if (data.isPropertyBuff()) {
                     // Property buffs cover slots 0 to 38. Current values 0 and 2 are not reduced
                     // by their own delta but in proportion to the max delta being removed: with
                     // HP 80 of 120 and a +20 max delta, HP drops by 80*20/120 = 13 to 67, then
                     // slot 1 loses its 20 later in the loop.
                     for (int idx = 0; idx < 39; idx++) {
                        if (idx != 0 && idx != 2) {
                           addProperty(idx, -state.deltas[idx]);
                        } else {
                           int[] props = properties;
                           int max = idx + 1;
                           if (props[max] != 0) {
                              // Written straight into the array rather than through setAttribute,
                              // so no notification fires; clampValues below restores the bounds.
                              props[idx] -= props[idx] * state.deltas[max] / props[max];
                           }
                        }
                     }
                     clampValues();
                  }
                  ValueRange[] ranges = data.getEndEffects();
                  if (ranges != null) {
                     int length = ranges.length;
                     for (; j < length; j++) {
                        ValueRange range = ranges[j];
                        int[] unified = this.unifiedCustomData;
                        short index = range.index;
                        unified[index] = app.gamelogic.EventOps.applyIntOp(range.kind, unified[index], range.clamp(state.performId));
                     }
                  }
                  skillStates.remove(i);
               } else {
                  // While a buff lasts, only effects with the clamped flag are re-applied each
                  // tick; the others were applied once by addBuff.
                  ValueRange[] ranges = data.getActiveEffects();
                  if (ranges != null) {
                     int length = ranges.length;
                     for (; j < length; j++) {
                        ValueRange range = ranges[j];
                        if (range.clamped) {
                           int[] unified = this.unifiedCustomData;
                           short index = range.index;
                           unified[index] = app.gamelogic.EventOps.applyIntOp(range.kind, unified[index], range.clamp(state.performId));
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Clears the result flags a hit leaves on the actors: hit, drained, reflected, mana taken (on
    * both sides) and healed.
    */
   private void clearHitFlags() {
      clearFlag(131072 | 1048576 | 2097152 | 4194304 | 8388608 | 16777216);
   }

   /**
    * Runs at the end of every update, so hit flags and values set since the previous update are
    * what the controller and onUpdate see. 32767 marks the hit offsets as unset.
    */
   private void resetHitInfo() {
      manaDrained = 0;
      lastDamage = 0;
      lastHeal = 0;
      lastShield = 0;
      lastHitValue = 0;
      hitOffsetY = 32767;
      hitOffsetX = 32767;
      clearHitFlags();
      // Mode 0 forgets ignored ids every tick, so an ignore lasts at most one update; mode 1
      // defers that to the next attack.
      if (resetMode == 0) {
         clearIgnored();
      }
   }

   /**
    * Plays on the actor's own animation; playAnimation still refuses unless forced or flag 16 is
    * set.
    */
   private final void playWith(app.anim.AnimPlayer player, int index, boolean force) {
      playAnimation(player, animation, index, force);
   }

   /**
    * Nothing plays unless forced or the actor is visible (flag 16); flag 16384 is passed on to the
    * player. Each play steps the scale while steps remain: scaleTo(200, 200, 4) from 100 adds 25
    * on four plays, and later plays set the scale to the base value.
    */
   private final void playAnimation(app.anim.AnimPlayer player, app.anim.TileMap anim, int index, boolean force) {
      if (anim != null && (force || checkFlag(16))) {
         player.play(anim, index, this, checkFlag(16384));
         int steps = scaleStepCount;
         if (steps > 0) {
            steps--;
            scaleStepCount = (short) steps;
            short[] attributes = this.attributes;
            attributes[28] += scaleStepX;
            attributes[29] += scaleStepY;
         } else {
            short[] attributes = this.attributes;
            attributes[28] = baseScaleX;
            attributes[29] = baseScaleY;
         }
      }
   }

   /**
    * Rebuilds the 32-bit mask from its two shorts; the low half is masked with 0xffff so sign
    * extension cannot leak into the high bits.
    */
   private boolean hasNotifyMask(int mask) {
      return (mask & (notifyMaskLow & 0xffff | 0 | notifyMaskHigh << 16 & ~0xffff)) != 0;
   }

   /**
    * Rewrites the layers of one action at most once per mapping (mlgDone). A layer is looked up by
    * the id it had when first replaced, so rewriting is idempotent even though setId changes the
    * id; module ids are rewritten through mlgMap2, keeping the id when unmapped.
    */
   private void applyLayerReplacements(short actionIndex) {
      app.anim.TileMap anim = animation;
      if (anim != null && mlgMap != null && !mlgDone[actionIndex]) {
         app.anim.Animation[] actions = anim.getLayers();
         if (actions != null) {
            app.anim.Frame[] frames = actions[actionIndex].getFrames();
            int length = frames.length;
            for (int i = 0; i < length; i++) {
               for (app.sprite.Layer layer : frames[i].getEffects()) {
                  Short key = mlgKeys.get(layer);
                  short replacement;
                  if (key != null) {
                     replacement = (short) mlgMap.get(key.shortValue(), -1);
                  } else {
                     replacement = (short) mlgMap.get(layer.getId(), -1);
                     if (replacement != -1) {
                        mlgKeys.put(layer, layer.getId());
                     }
                  }
                  if (replacement != -1) {
                     layer.setId(replacement);
                     SparseIntArray mlgMap2 = this.mlgMap2;
                     if (mlgMap2 != null) {
                        layer.setModuleId((short) mlgMap2.get(layer.getModuleId(), layer.getModuleId()));
                     }
                  }
               }
            }
            mlgDone[actionIndex] = true;
         }
      }
   }

   /**
    * Same recombination as hasNotifyMask for properties 32 to 63.
    */
   private boolean hasNotifyMask2(int mask) {
      return (mask & (notifyMask2Low & 0xffff | 0 | notifyMask2High << 16 & ~0xffff)) != 0;
   }

   /**
    * Decides whether a step to x, y along one axis is free: 1 free, 2 blocked by a map tile, 4
    * blocked by an actor. An actor with non-zero height always gets 1. Map tiles count only with
    * flag 536870912, and the first column or row has no neighbour on that side, so it is not
    * checked.
    */
   private int getMoveDirect(boolean stopOnBlock, boolean horizontal, int x, int y, boolean pushThrough, int delta,
         d9.HeaderBase block) {
      BaseActor.sharedRect.reset();
      if (attributes[20] != 0) {
         return 1;
      }
      app.sprite.TileMap map = getMap();
      short tileWidth = map.getTileWidth();
      short tileHeight = map.getTileHeight();
      d9.HeaderBase tileRect = BaseActor.sharedRect;
      // The shared rect gets one tile's size here because checkMapCollision multiplies its width
      // and height by a tile column and row to get a tile's pixel origin.
      tileRect.width = tileWidth;
      tileRect.height = tileHeight;
      int column = x / tileWidth;
      int row = y / tileHeight;
      short columns = map.getTileCols();
      boolean blocked = false;
      if (horizontal) {
         if (delta < 0) {
            if (column - 1 >= 0) {
               if (checkFlag(536870912) && checkMapCollision(map, block, x, y, (byte) 2)) {
                  return 2;
               }
               if (checkActorCollision(tileWidth, tileHeight, pushThrough, false, (byte) 2)) {
                  return 4;
               }
            }
         } else if (delta > 0 && column + 1 <= columns) {
            if (checkFlag(536870912) && checkMapCollision(map, block, x, y, (byte) 3)) {
               return 2;
            }
            if (checkActorCollision(tileWidth, tileHeight, pushThrough, false, (byte) 3)) {
               return 4;
            }
         }
      } else if (delta < 0) {
         if (row - 1 >= 0) {
            if (checkFlag(536870912) && checkMapCollision(map, block, x, y, (byte) 0)) {
               // Going up with stopOnBlock, a map hit is not returned as 2; it is handed to the
               // actor check as snapBelow, and either way the result is 4.
               if (!stopOnBlock) {
                  return 2;
               }
               blocked = true;
            }
            if (checkActorCollision(tileWidth, tileHeight, pushThrough, blocked, (byte) 0) || blocked) {
               return 4;
            }
         }
      } else if (delta > 0 && row + 1 <= map.getTileRows()) {
         if (checkFlag(536870912) && checkMapCollision(map, block, x, y, (byte) 1)) {
            return 2;
         }
         if (checkActorCollision(tileWidth, tileHeight, pushThrough, false, (byte) 1)) {
            return 4;
         }
      }
      return 1;
   }

   /**
    * Looks for another actor blocking the frame rect at the new position. Only visible actors with
    * flag 1024 count, not ActorBase, not of type 0 or 99 or 100 and up, without status flag 16,
    * and canCollideWith must allow them. Type 99 movers never collide. On a hit collisionState
    * becomes 0, or 2 when a pass-through lets the actor overlap.
    */
   private boolean checkActorCollision(short tileWidth, short tileHeight, boolean pushThrough, boolean snapBelow,
         byte side) {
      if (this.attributes[2] == 99) {
         return false;
      }
      List<BaseActor> actors = battle.getActors();
      d9.HeaderBase rect = frmRctLocation(posX, posY);
      if (rect != null) {
         rect.copyTo(BaseActor.ownRect);
         // movedRect is the same frame rect shifted back to the position before this move, so
         // actors already overlapped at the start are ignored except when moving up (side 0).
         BaseActor.movedRect.x = getX() - posX + rect.x;
         BaseActor.movedRect.y = getY() - posY + rect.y;
         d9.HeaderBase moved = BaseActor.movedRect;
         d9.HeaderBase own = BaseActor.ownRect;
         moved.width = own.width;
         moved.height = own.height;
         int size = actors.size();
         while (--size >= 0) {
            BaseActor other = actors.get(size);
            if (other != null && other != this && other.checkFlag(16) && other.checkFlag(1024) && canCollideWith(other)
                  && !(other instanceof ActorBase)) {
               short[] otherExt = other.attributes;
               if (otherExt[2] != 0 && otherExt[2] != 99 && otherExt[2] < 100 && !other.hasStatusFlag(16)) {
                  app.anim.FrameHeader otherRect = other.rectOnScreen();
                  if (otherRect != null && BaseActor.ownRect.intersects(otherRect)
                        && (side == 0 || BaseActor.movedRect.getBottom() <= otherRect.y
                              || !BaseActor.movedRect.intersects(otherRect))) {
                     if (pushThrough) {
                        // With pushThrough, only an actor whose rect flags are odd blocks; an even
                        // one sets collisionState 2 and lets the move through, and moveBy reads
                        // that state as pushThrough on the next move.
                        if (otherRect.getFlags() % 2 != 0) {
                           // When snapBelow is set the shared rect already holds a map tile; it is
                           // kept, not overwritten, if the actor below (moving down) or above
                           // (moving up) is farther than that tile.
                           if (snapBelow) {
                              if (side != 0) {
                                 if (side == 1 && otherRect.y > sharedRect.y) {
                                    collisionState = 0;
                                    return true;
                                 }
                              } else if (otherRect.getBottom() < sharedRect.getBottom()) {
                                 collisionState = 0;
                                 return true;
                              }
                           }
                           otherRect.copyTo(sharedRect);
                           collisionState = 0;
                           return true;
                        }
                        collisionState = 2;
                        return false;
                     }
                     if (snapBelow) {
                        if (side != 0) {
                           if (side == 1 && otherRect.y > sharedRect.y) {
                              collisionState = 0;
                              return true;
                           }
                        } else if (otherRect.getBottom() < sharedRect.getBottom()) {
                           collisionState = 0;
                           return true;
                        }
                     }
                     otherRect.copyTo(sharedRect);
                     collisionState = 0;
                     return true;
                  }
               }
            }
         }
      }
      return false;
   }

   /**
    * Tests the frame rect at x, y against the selection block and the solid tiles of tile layer 2
    * (values 1 and 127). On a hit the shared rect holds the blocker: for a partly crossed block,
    * the block moved one block size toward the side (side 0 up puts y at block.y minus its
    * height).
    */
   private boolean checkMapCollision(app.sprite.TileMap map, d9.HeaderBase block, int x, int y, byte side) {
      d9.HeaderBase current = frmRctLocation(getX(), getY());
      if (current != null) {
         current.copyTo(ownRect);
         d9.HeaderBase target = frmRctLocation(x, y);
         if (target != null) {
            if (block != null && !block.contains(target) && block.intersects(target)) {
               block.copyTo(BaseActor.sharedRect);
               if (side != 0) {
                  if (side != 1) {
                     if (side != 2) {
                        if (side == 3) {
                           BaseActor.sharedRect.x = block.x + block.width;
                        }
                     } else {
                        BaseActor.sharedRect.x = block.x - block.width;
                     }
                  } else {
                     BaseActor.sharedRect.y = block.y + block.height;
                  }
               } else {
                  BaseActor.sharedRect.y = block.y - block.height;
               }
               return true;
            }
            // The target rect is turned into an inclusive tile range; a rect from x 70 with width
            // 30 on 32-pixel tiles covers columns 70/32 = 2 to 99/32 = 3.
            int firstColumn = target.x / map.getTileWidth();
            int lastColumn = (target.getRight() - 1) / map.getTileWidth();
            int row = target.y / map.getTileHeight();
            int lastRow = (target.getBottom() - 1) / map.getTileHeight();
            for (; row <= lastRow; row++) {
               for (int column = firstColumn; column <= lastColumn; column++) {
                  short tile = map.getTileValue((byte) 2, column, row);
                  if (tile == 1 || tile == 127) {
                     d9.HeaderBase tileRect = BaseActor.sharedRect;
                     int tileX = tileRect.width * column;
                     int tileY = tileRect.height * row;
                     // Going down (side 1), a solid tile counts only when the current or target
                     // bottom is at or above the tile's top, so a tile the actor already overlaps
                     // does not stop a fall.
                     if (side != 1 || target.getBottom() <= tileY || ownRect.getBottom() <= tileY) {
                        d9.HeaderBase hitRect = BaseActor.sharedRect;
                        hitRect.x = tileX;
                        hitRect.y = tileY;
                        collisionState = 0;
                        return true;
                     }
                  }
               }
            }
         }
      }
      return false;
   }

   private boolean hasStateFlag(short state, int flag) {
      return app.gamelogic.EventOps.hasBits(stateFlags[state], flag);
   }

   /**
    * Only actors with flag 1 occupy a tile, so only they have an entry to clear.
    */
   private void clearOccupancy() {
      app.sprite.TileMap map = getMap();
      if (checkFlag(1)) {
         short[] attributes = this.attributes;
         map.clearTileAux(attributes[7], attributes[8]);
      }
   }

   /**
    * Type 0 reads defense from properties[6], type 1 from properties[8]; any other type has no defense. An
    * unlocked attacker value 24 or 25 removes that many hundredths of a percent of it, then the
    * attacker's count is subtracted as flat penetration.
    */
   private int getDefense(Tiered attacker, byte damageType, boolean usePenetration) {
      int penetration = 0;
      long defense;
      if (damageType != 0) {
         if (damageType != 1) {
            return 0;
         }
         defense = properties[8];
         if (attacker.isUnlocked(25)) {
            // For example a defense of 400 with an unlocked value of 2500 loses 400*2500/10000 =
            // 100, leaving 300 before penetration.
            defense -= attacker.getValue(25) * defense / 10000L;
         }
         if (usePenetration) {
            penetration = attacker.getCount(25);
         }
      } else {
         defense = properties[6];
         if (attacker.isUnlocked(24)) {
            defense -= attacker.getValue(24) * defense / 10000L;
         }
         if (usePenetration) {
            penetration = attacker.getCount(24);
         }
      }
      return (int) (defense - penetration);
   }

   private void clearNotifyMask(int mask) {
      notifyMaskLow &= ~(mask & 0xffff);
      notifyMaskHigh = (short) (~(mask >> 16 & 0xffff) & notifyMaskHigh);
   }

   /**
    * properties[13] minus the attacker's count 13; a positive result raises dodge, block and crit
    * resist in receiveHit and applies the penalty rate in calculateDamage.
    */
   private int getLevelDifference(Tiered attacker) {
      return properties[13] - attacker.getCount(13);
   }

   private void clearNotifyMask2(int mask) {
      notifyMask2Low &= ~(mask & 0xffff);
      notifyMask2High = (short) (~(mask >> 16 & 0xffff) & notifyMask2High);
   }

   /**
    * An actor with flag 67108864 blocks only actors of other teams; without it, it blocks
    * everyone.
    */
   private boolean canCollideWith(BaseActor other) {
      return !other.checkFlag(67108864) || !isSameTeam(other);
   }

   /**
    * drainAmount is collected on the attacker by takeDamage; this adds it to HP with notification,
    * using the actor's own attributes[27] as source.
    */
   private void addDrainedHp() {
      changeProperty(0, drainAmount, true, attributes[27]);
   }

   /**
    * Created on first use, so actors without particles carry no stage.
    */
   private app.library.Stage getStage() {
      if (stage == null) {
         stage = new app.library.Stage();
      }
      return stage;
   }

   /**
    * Stores the frame index in attributes[11], switches the player's track (continuing it unless
    * restart), then rewrites that action's layers if replacement mappings exist.
    */
   private void setFrameIndex(short index, boolean restart) {
      attributes[11] = index;
      animator.setTrack(index, !restart);
      if (restart) {
         restartAnimation();
      }
      applyLayerReplacements(index);
   }

   /**
    * Written only for actors with flag 1, matching clearOccupancy.
    */
   private void setOccupancy(short value) {
      app.sprite.TileMap map = getMap();
      if (checkFlag(1)) {
         short[] attributes = this.attributes;
         map.setTileValue((byte) 4, attributes[7], attributes[8], value);
      }
   }

   /**
    * A frame's x offset pushes the actor along its facing; a negative offset pushes it backwards.
    */
   private void applyFramePush(app.anim.Frame frame) {
      pushBy(frame.getOffsetX());
   }

   /**
    * Moves through move(true) with a temporary distance. A negative distance becomes positive in
    * the opposite direction. The distance is restored afterwards, but the move direction keeps the
    * new value.
    */
   private void pushBy(short distance) {
      byte direction = (byte) attributes[14];
      short previous = getMoveDistance();
      if (distance < 0) {
         distance = (short) -distance;
         direction = app.gamelogic.EventOps.opposite(direction);
      }
      setMoveDistance(distance);
      setMoveDirection(direction);
      move(true);
      setMoveDistance(previous);
   }

   /**
    * Only scene types 0 and 1 turn the target, and only with flag 256 and a state without bit 8.
    * Direction 3 is taken when the attacker stands to the right, 2 otherwise.
    */
   private void faceAttacker(BaseActor attacker) {
      byte mode = (byte) engine.getSceneType();
      if ((mode == 0 || mode == 1) && checkFlag(256) && !hasCurrentStateFlag(8)) {
         if (attributes[7] < attacker.attributes[7]) {
            setDirection((byte) 3, false);
         } else {
            setDirection((byte) 2, false);
         }
      }
   }

   /**
    * With equipment, additive mode (overrides false) adds a bonus: a property the equipment has is
    * read as hundredths of a percent, so 1000 with 2000 becomes 1200, and otherwise the equipment
    * value is added flat. Override mode scales the value instead, or replaces it. Slots 24 and 25
    * stay raw when the equipment has them, because getDefense reads them through getValue as a
    * percentage.
    */
   @Override
   public int getCount(int which) {
      int value = properties[which];
      game.data.Equipment equipment = this.equipment;
      if (equipment != null) {
         if (equipmentOverrides) {
            if (equipment.hasProperty(which)) {
               if (which == 24 || which == 25) {
                  return value;
               }
               value = value * this.equipment.getProperty(which, equipment_st) / 10000;
            } else {
               value = this.equipment.getProperty(which, equipment_st);
            }
         } else {
            int bonus;
            if (equipment.hasProperty(which)) {
               if (which == 24 || which == 25) {
                  return value;
               }
               bonus = this.equipment.getProperty(which, equipment_st) * value / 10000;
            } else {
               bonus = this.equipment.getProperty(which, equipment_st);
            }
            value += bonus;
         }
      }
      return value;
   }

   /**
    * Writes value into the other actor's attributes[21], but only when canTarget with the given
    * relation allows this actor to reach it.
    */
   public boolean bindTo(BaseActor other, int mode, short value) {
      if (other.canTarget(this, (byte) mode)) {
         other.attributes[21] = value;
         return true;
      }
      return false;
   }

   /**
    * Only drawers holding a number are drawn, offset by the view and the actor's height, and
    * flipped when the actor faces direction 3.
    */
   public void drawDamageNumbers(app.graphics.Canvas canvas, int viewX, int viewY) {
      game.data.TextDrawer[] numbers = this.damageNumbers;
      if (numbers != null) {
         short[] attributes = this.attributes;
         boolean flip = attributes[14] == 3;
         int x = attributes[7] - viewX;
         int y = attributes[8] - viewY + attributes[20];
         for (game.data.TextDrawer number : numbers) {
            if (number.hasNumber()) {
               drawDamageNumber(canvas, number, viewX, viewY, x, y, flip, true);
            }
         }
      }
   }

   /**
    * Reloads the actor from saved arrays and resets the per-visit lists and maps. A baseInfo
    * shorter than 33 is copied over an existing or new 33-slot array, with defaults for missing
    * scale (100) and slot 30 (255); one of exactly 33 is adopted as is and sets the base scale;
    * any other length leaves attributes unchanged.
    */
   public void loadData(short[] baseInfo, int[] customData, int[] unifiedCustomData) throws Exception {
      targetRef = -1;
      if (baseInfo.length < 33) {
         if (this.attributes == null) {
            this.attributes = new short[33];
         }
         System.arraycopy(baseInfo, 0, this.attributes, 0, baseInfo.length);
         // Length 29 keeps the copied attributes[28] and defaults only [29]; 28 or less defaults
         // both.
         if (baseInfo.length <= 29) {
            short[] attributes = this.attributes;
            if (baseInfo.length <= 28) {
               attributes[28] = 100;
            }
            attributes[29] = 100;
         }
         if (baseInfo.length <= 30) {
            this.attributes[30] = 255;
         }
      } else if (baseInfo.length == 33) {
         this.attributes = baseInfo;
         baseScaleX = baseInfo[28];
         baseScaleY = baseInfo[29];
      }
      int[] currentCustom = this.customData;
      // When both the held and the new arrays exist but differ in length, only the shared prefix
      // is copied and the rest of the held array stays (held 10, new 8: the last 2 keep their
      // values); otherwise the new reference, possibly null, is adopted.
      if (currentCustom != null && customData != null && customData.length != currentCustom.length) {
         System.arraycopy(customData, 0, currentCustom, 0, Math.min(customData.length, currentCustom.length));
      } else {
         this.customData = customData;
      }
      int[] currentUnified = this.unifiedCustomData;
      if (currentUnified != null && unifiedCustomData != null && unifiedCustomData.length != currentUnified.length) {
         System.arraycopy(unifiedCustomData, 0, currentUnified, 0,
               Math.min(unifiedCustomData.length, currentUnified.length));
      } else {
         this.unifiedCustomData = unifiedCustomData;
      }
      short animationId = this.attributes[10];
      // -1 means no animation, so the state tables, controller and frame are left as they were.
      if (animationId != -1) {
         animStates = engine.getAnimStates(animationId);
         stateFlags = engine.getStateFlags(animationId);
         stateFrames = engine.getStateFrames(animationId);
         controller = engine.getGameContext().loadGroup(animationId);
         refreshFrame(true);
      }
      // resetJump zeroes attributes[20] before posZ is read from it, so a loaded actor always
      // starts at height 0.
      resetJump();
      short[] attributes = this.attributes;
      posX = attributes[7];
      posY = attributes[8];
      posZ = attributes[20];
      tag = null;
      List<SkillState> states = skillStates;
      if (states != null) {
         states.clear();
      }
      HashMap<Short, BaseActor> actorsById = this.actorsById;
      if (actorsById != null) {
         actorsById.clear();
      }
      List<BaseActor> links = this.links;
      if (links != null) {
         links.clear();
      }
      List<Short> ignored = ignoredIds;
      if (ignored != null) {
         ignored.clear();
      }
      HashMap<BaseActor, BaseActor> replacements = this.replacements;
      if (replacements != null) {
         replacements.clear();
      }
      SparseIntArray mlgMap = this.mlgMap;
      if (mlgMap != null) {
         mlgMap.clear();
         // The image map is dropped entirely because mlgDone is sized to the animation it was
         // built for; the module map is only emptied.
         this.mlgMap = null;
         mlgDone = null;
      }
      SparseIntArray mlgMap2 = this.mlgMap2;
      if (mlgMap2 != null) {
         mlgMap2.clear();
      }
      HashMap<app.sprite.Layer, Short> mlgKeys = this.mlgKeys;
      if (mlgKeys != null) {
         mlgKeys.clear();
      }
      List<SkillInstance> parts = this.parts;
      if (parts != null) {
         parts.clear();
      }
      clearMovers();
   }

   /**
    * Status flags are split like checkFlag: the low 16 bits go to attributes[25], the high 16 to
    * attributes[26].
    */
   public void setStatusFlag(int flag) {
      short[] attributes = this.attributes;
      attributes[25] |= flag & 0xffff;
      attributes[26] = (short) (flag >> 16 & 0xffff | attributes[26]);
   }

   /**
    * Adds or refreshes a buff and applies its property deltas. Status flag 2 blocks new buffs
    * unless forced, and no properties means no buff. A buff with the same order id conflicts when
    * the conflict type is 2, or 1 with the same source: the existing entry is extended (stackable)
    * or restarted, its old effects are undone, and its deltas are recomputed from the new data.
    */
   public SkillState addBuff(short buffId, BaseActor source, int duration, boolean force, short performId) {
      if (properties != null && (!hasStatusFlag(2) || force)) {
         if (skillStates == null) {
            skillStates = new ArrayList<>();
         }
         game.data.CharacterData data = SkillState.lookup(buffId);
         int orderId = data.getOrderId();
         byte conflictType = data.getConflictType();
         if (conflictType != 0) {
            for (SkillState existing : skillStates) {
               game.data.CharacterData existingData = existing.getBuffData();
               if (existingData.getOrderId() == orderId && (conflictType == 2 || existing.getSource() == source)) {
                  ValueRange[] endEffects = existingData.getEndEffects();
                  ValueRange[] activeEffects = existingData.getActiveEffects();
                  if (data.isStackable()) {
                     existing.setDuration(existing.duration += duration, source);
                  } else {
                     existing.setDuration(duration, source);
                     existing.ticks = 0;
                  }
                  if (endEffects != null) {
                     for (ValueRange range : endEffects) {
                        int[] unified = this.unifiedCustomData;
                        short index = range.index;
                        unified[index] = app.gamelogic.EventOps.applyIntOp(range.kind, unified[index], range.clamp(existing.performId));
                     }
                  }
                  if (existingData.isPropertyBuff()) {
                     for (int idx = 0; idx < 39; idx++) {
                        if (idx != 0 && idx != 2) {
                           addProperty(idx, -existing.deltas[idx]);
                        } else {
                           int[] props = properties;
                           int max = idx + 1;
                           if (props[max] != 0) {
                              addProperty(idx, (int) -((long) (props[idx] * existing.deltas[max]) / props[max]));
                           }
                        }
                     }
                  }
                  existing.refresh(data, performId);
                  // Deltas are rebuilt from 38 down, so each max slot (1, 3) is changed before its
                  // current slot (0, 2). base is the property without the other buffs' deltas, so
                  // a percentage is taken of the unbuffed value.
                  for (int idx = 38; idx > -1; idx--) {
                     int base = properties[idx];
                     for (SkillState other : skillStates) {
                        if (other != existing) {
                           if (idx != 0 && idx != 2) {
                              base -= other.deltas[idx];
                              continue;
                           }
                           int[] props = properties;
                           int max = idx + 1;
                           if (props[max] != 0) {
                              base = (int) (base - (long) (props[idx] * other.deltas[max]) / props[max]);
                           }
                        }
                     }
                     if (data.hasPercentage(idx)) {
                        // A percentage on 33 is taken of properties[1] rather than of the shield itself.
                        if (idx == 33) {
                           base = properties[1];
                        }
                        long value = base * existing.percents[idx] / 10000L;
                        existing.deltas[idx] = (int) value;
                     }
                     // Current slots 0 and 2 get their delta scaled by current over max: a delta
                     // of 30 with HP 60 of 120 becomes 15.
                     if (idx != 1 && idx != 3) {
                        if (idx == 0 || idx == 2) {
                           int[] props = properties;
                           int max = idx + 1;
                           if (props[max] != 0) {
                              int current = props[idx];
                              int[] deltas = existing.deltas;
                              deltas[idx] = (int) ((long) (current * deltas[idx]) / props[max]);
                           }
                        }
                        int[] deltas = existing.deltas;
                        deltas[idx] = applyPropertyChange(source, idx, deltas[idx]);
                     } else {
                        int[] props = properties;
                        if (props[idx] != 0) {
                           int[] deltas = existing.deltas;
                           int delta = deltas[idx];
                           int lower = idx - 1;
                           int lowerDelta = (int) ((long) (delta * props[lower]) / props[idx]);
                           deltas[idx] = applyPropertyChange(source, idx, deltas[idx]);
                           addProperty(lower, lowerDelta);
                        }
                     }
                  }
                  clampValues();
                  if (activeEffects != null) {
                     for (ValueRange range : activeEffects) {
                        int[] unified = this.unifiedCustomData;
                        short index = range.index;
                        unified[index] = app.gamelogic.EventOps.applyIntOp(range.kind, unified[index], range.clamp(performId));
                     }
                  }
                  return existing;
               }
            }
         }
         // No conflicting entry: a new state is created and its deltas computed the same way as a
         // refresh.
         SkillState state = SkillState.create(buffId, performId);
         state.setDuration(duration, source);
         if (skillStates.add(state)) {
            state.ticks = 0;
            for (int idx = 38; idx > -1; idx--) {
               int base = properties[idx];
               for (SkillState other : skillStates) {
                  if (state != other) {
                     if (idx != 0 && idx != 2) {
                        base -= other.deltas[idx];
                        continue;
                     }
                     int[] props = properties;
                     int max = idx + 1;
                     if (props[max] != 0) {
                        base = (int) (base - (long) (props[idx] * other.deltas[max]) / props[max]);
                     }
                  }
               }
               // A percentage buff's delta is base times percent over 10000: 2500 on a base of 400
               // gives 100.
               if (data.hasPercentage(idx)) {
                  if (idx == 33) {
                     base = properties[1];
                  }
                  long value = base * state.percents[idx] / 10000L;
                  state.deltas[idx] = (int) value;
               }
               if (idx != 1 && idx != 3) {
                  if (idx == 0 || idx == 2) {
                     int[] props = properties;
                     int max = idx + 1;
                     if (props[max] != 0) {
                        int current = props[idx];
                        int[] deltas = state.deltas;
                        deltas[idx] = (int) ((long) (current * deltas[idx]) / props[max]);
                     }
                  }
                  int[] deltas = state.deltas;
                  deltas[idx] = applyPropertyChange(source, idx, deltas[idx]);
               } else {
                  int[] props = properties;
                  if (props[idx] != 0) {
                     int[] deltas = state.deltas;
                     int delta = deltas[idx];
                     int lower = idx - 1;
                     int lowerDelta = (int) ((long) (delta * props[lower]) / props[idx]);
                     deltas[idx] = applyPropertyChange(source, idx, deltas[idx]);
                     addProperty(lower, lowerDelta);
                  }
               }
            }
            clampValues();
            ValueRange[] activeEffects = state.getBuffData().getActiveEffects();
            if (activeEffects != null) {
               for (ValueRange range : activeEffects) {
                  int[] unified = this.unifiedCustomData;
                  short index = range.index;
                  unified[index] = app.gamelogic.EventOps.applyIntOp(range.kind, unified[index], range.clamp(performId));
               }
            }
            return state;
         }
         return null;
      }
      return null;
   }

   /**
    * Draws one action of another animation through its own SpriteState, using this actor's facing
    * and shader, and returns that action.
    */
   public app.anim.Animation drawWithState(app.graphics.Canvas canvas, SpriteState state, app.anim.TileMap anim, int actionIndex, int x,
         int y, float scaleX, float scaleY) {
      boolean flip = attributes[14] == 3;
      beginShader(canvas);
      state.drawTrack(canvas, anim, actionIndex, x, y, flip, scaleX, scaleY, 0.0F, (byte) -1);
      endShader(canvas);
      return anim.getLayers()[actionIndex];
   }

   public void startController() {
      script.Script controller = this.controller;
      if (controller != null) {
         controller.start(this);
      }
   }

   /**
    * Records this actor in other's linkedBy, but only if other is one of the battle's actors; true
    * means it was newly added.
    */
   public boolean addLinkedBy(BaseActor other) {
      if (battle.getActors().contains(other)) {
         if (other.linkedBy == null) {
            other.linkedBy = new ArrayList<>();
         }
         if (!other.linkedBy.contains(this)) {
            other.linkedBy.add(this);
            return true;
         }
      }
      return false;
   }

   /**
    * Reloads from attributes[10] when there is no animation or it has been released.
    */
   public app.anim.TileMap getOrLoadAnimation() {
      app.anim.TileMap anim = animation;
      if (anim != null && !anim.isReleased()) {
         return animation;
      }
      return loadAnimation();
   }

   /**
    * A flash still counting (negative timer) is replaced only by a forced call; frame-driven calls
    * pass force false, so they cannot cut a hit flash short.
    */
   public void setHitShader(int shader, byte duration, boolean force) {
      if (hitShaderTimer < 0 && !force) {
         return;
      }
      this.hitShader = shader;
      hitShaderTimer = (byte) -duration;
   }

   /**
    * Takes the first free drawer; when every drawer is busy the number is dropped. The first
    * number in use registers the actor as a battle overlay so it gets drawn.
    */
   public void spawnDamageNumber(int value, short imageId, short x, short y, byte mode, short[] offsets,
         short[] colors) {
      if (this.damageNumbers != null && imageId != -1) {
         int i = 0;
         while (true) {
            game.data.TextDrawer[] numbers = this.damageNumbers;
            if (i >= numbers.length) {
               return;
            }
            game.data.TextDrawer number = numbers[i];
            if (!number.hasNumber()) {
               if (activeDamageNumbers == 0) {
                  battle.registerOverlay(this);
               }
               activeDamageNumbers++;
               number.reset();
               number.setAlignMode(mode);
               number.setShift(colors);
               number.setEffect(offsets[0], offsets[1]);
               number.setNumberAt(value, imageId, x, y);
               return;
            }
            i++;
         }
      }
   }

   public final app.anim.FrameHeader rectOnScreen() {
      app.anim.Frame frame = getCurrentFrame(true);
      if (frame != null) {
         return frameOnScreen(frame);
      }
      return null;
   }

   /**
    * Takes back the damage numbers drawn with the given font, so that the next number in that font
    * (the hero's hit-chain count) replaces them instead of stacking.
    */
   public void playEffect(short fontId) {
      // Only a drawer that goes from holding a number to free lowers the counter, and the overlay
      // is dropped once nothing is left.
      game.data.TextDrawer[] numbers = this.damageNumbers;
      if (numbers != null) {
         for (game.data.TextDrawer number : numbers) {
            if (number.hasNumber()) {
               number.resetIfFont(fontId);
               if (!number.hasNumber() && --activeDamageNumbers <= 0) {
                  activeDamageNumbers = 0;
                  battle.unregisterOverlay(this);
               }
            }
         }
      }
   }

   /**
    * Only actors with flag 64 get drawers; otherwise damageNumbers keeps its old value.
    */
   public void createDamageNumbers(int count) {
      if (checkFlag(64)) {
         this.damageNumbers = new game.data.TextDrawer[count];
         for (int i = 0; i < count; i++) {
            this.damageNumbers[i] = new game.data.TextDrawer();
         }
      }
   }

   public final void setMoveDirection(byte direction) {
      attributes[16] = (short) direction;
   }

   /**
    * Mode 0 alignment.
    */
   public void spawnNumber(int value, short imageId, short x, short y, short[] offsets, short[] colors) {
      spawnDamageNumber(value, imageId, x, y, (byte) 0, offsets, colors);
   }

   /**
    * Returns the shared tempSprite, overwritten by the next frame rect call on this actor.
    */
   public final app.anim.FrameHeader frmRctLocation(int x, int y) {
      app.anim.Frame frame = getCurrentFrame(true);
      if (frame != null) {
         return frameOnScreen(frame, x, y);
      }
      return null;
   }

   @Override
   public boolean isDisposed() {
      return disposed;
   }

   /**
    * Kind 0 asks whether the player has wrapped; kind 3 asks the skeletal check; any other kind,
    * or no animation, counts as not finished.
    */
   public final boolean isAnimationFinished() {
      app.anim.TileMap anim = animation;
      if (anim != null) {
         byte type = anim.getKind();
         if (type == 0) {
            return isPlayerFinished();
         }
         if (type == 3) {
            return isSpineDone(false);
         }
      }
      return false;
   }

   /**
    * Passes -32768 for both coordinates to setNumberAt instead of the actor's position.
    */
   public void spawnValue(int value, short imageId, short[] offsets, short[] colors) {
      spawnNumber(value, imageId, (short) -32768, (short) -32768, offsets, colors);
   }

   public final app.anim.FrameHeader frameOnScreen(app.anim.Frame frame) {
      short[] attributes = this.attributes;
      return frameOnScreen(frame, attributes[7], (short) (attributes[8] + attributes[20]));
   }

   /**
    * ActorBase only tests its position. With an animation header, the position point is tested
    * against the viewport; otherwise the current frame's bounds must intersect it. The scroll
    * offset minus the map centre turns map coordinates into view coordinates.
    */
   public boolean isOnScreen() {
      if (this instanceof ActorBase) {
         return isPositionOnScreen();
      }
      d9.HeaderBase view = getMap().getViewport();
      int offsetX = app.sprite.TileMap.getOffsetX() - app.sprite.TileMap.getCenterX();
      int offsetY = app.sprite.TileMap.getOffsetY() - app.sprite.TileMap.getCenterY();
      app.anim.TileMap anim = animation;
      if (anim != null && anim.getHeader() != null) {
         short[] attributes = this.attributes;
         int x = attributes[7] - offsetX;
         int y = attributes[8] - offsetY;
         if (view != null) {
            return app.events.MathUtil.rectContains(x, y, view.x, view.y, view.width, view.height);
         }
         return false;
      }
      app.anim.Frame frame = getCurrentFrame(false);
      if (frame != null) {
         app.anim.FrameHeader bounds = frame.getTemp();
         short boundX = (short) bounds.x;
         short boundY = (short) bounds.y;
         short boundWidth = (short) bounds.width;
         short boundHeight = (short) bounds.height;
         short[] attributes = this.attributes;
         int x = boundX + (attributes[7] - offsetX);
         int y = boundY + (attributes[8] - offsetY);
         if (view != null) {
            return app.events.MathUtil.boxesIntersect(x, y, boundWidth, boundHeight, view.x, view.y, view.width, view.height);
         }
      }
      return false;
   }

   public final void setMoveDistance(short moveDistance) {
      this.moveDistance = moveDistance;
   }

   /**
    * The frame rect is built for the given point and facing, then copied into tempSprite; the
    * caller gets that shared object.
    */
   public final app.anim.FrameHeader frameOnScreen(app.anim.Frame frame, int x, int y) {
      frame.getTempAt(x, y, attributes[14]).copyTo(tempSprite);
      return tempSprite;
   }

   public boolean isDetached() {
      return detachParam;
   }

   public boolean addParticle(symbol.Symbol effect, int offsetX, int offsetY, boolean autoRemove, boolean anchored,
         boolean mirrored) {
      return getStage().add(effect, this, offsetX, offsetY, autoRemove, anchored, mirrored,
            autoRemove ? particleFinishListener : null);
   }

   /**
    * Also returns tempSprite, filled from attributes 3 to 6, so a frame rect call afterwards
    * overwrites it.
    */
   public final d9.HeaderBase getBounds() {
      d9.HeaderBase bounds = this.tempSprite;
      short[] attributes = this.attributes;
      bounds.x = attributes[3];
      bounds.y = attributes[4];
      bounds.width = attributes[5];
      bounds.height = attributes[6];
      return bounds;
   }

   public final boolean isPlayerFinished() {
      return animator.isWrapped();
   }

   /**
    * A zero delta on slot 13 returns early, so no notification is sent; every other change goes
    * through setAttribute and its clamps.
    */
   public void changeProperty(int which, int delta, boolean notify, int source) {
      if (which == 13 && delta == 0) {
         return;
      }
      setAttribute(which, properties[which] + delta, notify, source);
   }

   /**
    * Points the actor at a path and jumps it to the given step by summing the offsets 0 to step
    * onto its position; a step out of range only sets pathIndex to 0. The tile-layer-4 value is
    * saved before and written back after.
    */
   public final void startPath(short group, short index, int step) {
      app.input.Effect path = this.path = engine.getInputHandler().getEffects(group)[index];
      if (step > -1 && step < path.getOffsetsX().length) {
         pathIndex = step;
         short[] attributes = this.attributes;
         short startX = (short) (posX = attributes[7]);
         short startY = (short) (posY = attributes[8]);
         short[] stepsX = this.path.getOffsetsX();
         short[] stepsY = this.path.getOffsetsY();
         app.sprite.TileMap map = battle.getMap();
         short occupancy = map.getTileValue((byte) 4, startX, startY);
         if (this.attributes[2] != 100 && !hasStatusFlag(16)) {
            clearOccupancy();
         }
         short dx = 0;
         short dy = 0;
         for (int i = 0; i <= step; i++) {
            dx += stepsX[i];
            dy += stepsY[i];
         }
         int x = posX + dx;
         posX = x;
         int y = posY + dy;
         posY = y;
         short type = this.attributes[2];
         boolean always = true;
         boolean blocked;
         // Types below 100 obey map blocking; other types are never blocked here.
         if (type < 100) {
            blocked = map.isBlocked(x, y, true);
         } else {
            if (!(this instanceof Player)) {
               app.events.MathUtil.rectContains(x, y, 0, 0, map.getWidth(), map.getHeight());
            }
            blocked = false;
         }
         // Non-players, the selected actor, and players inside the view move when not blocked; a
         // player outside the view who is not selected never moves.
         if (!(this instanceof Player) || getBattle().getSelected() == this || app.events.MathUtil.rectContains(posX, posY,
               app.sprite.TileMap.getOffsetX(), app.sprite.TileMap.getOffsetY(), app.sprite.TileMap.getViewWidth(), app.sprite.TileMap.getViewHeight())
                     ? !blocked : !always) {
            short[] ext1 = this.attributes;
            ext1[7] = (short) posX;
            ext1[8] = (short) posY;
         }
         if (this.attributes[2] != 100) {
            setOccupancy(occupancy);
         }
      } else {
         pathIndex = 0;
      }
      pathNearEnd = false;
   }

   public final d9.HeaderBase clipRect() {
      return getClipRect(getCurrentFrame(true));
   }

   public boolean isInRect(int left, int top, int width, int height) {
      short[] attributes = this.attributes;
      return app.events.MathUtil.rectContains(attributes[7], attributes[8], left, top, width, height);
   }

   public final short getPendingAnim() {
      return pendingAnim;
   }

   public final void setPendingAnim(short state) {
      pendingAnim = state;
   }

   public final d9.HeaderBase getClipRect(app.anim.Frame frame) {
      short[] attributes = this.attributes;
      return clipRectNow(frame, attributes[7], (short) (attributes[8] + attributes[20]));
   }

   public boolean isPositionOnScreen() {
      app.sprite.TileMap map = getMap();
      if (map != null) {
         int offsetX = app.sprite.TileMap.getOffsetX() - app.sprite.TileMap.getCenterX();
         int offsetY = app.sprite.TileMap.getOffsetY() - app.sprite.TileMap.getCenterY();
         short[] attributes = this.attributes;
         int x = attributes[7] - offsetX;
         int y = attributes[8] - offsetY;
         d9.HeaderBase view = map.getViewport();
         if (view != null && view.contains(x, y)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Writes a property with its side rules. Slots 0, 2, 16 and 33 report the raw delta to
    * onPropertyChanged before the store when notify is set. Slots 0 and 1 re-clamp HP and 2 and 3
    * re-clamp MP, so lowering a max of 100 to 50 also cuts HP 80 to 50. The UI is told about the
    * change unless that slot's notify bit is masked.
    */
   public void setAttribute(int which, int value, boolean notify, int source) {
      int[] props = properties;
      int previous = props[which];
      if (which != 0) {
         if (which != 1) {
            if (which != 2) {
               if (which != 3) {
                  if (which != 16 && which != 33) {
                     props[which] = value;
                  } else {
                     if (notify) {
                        onPropertyChanged(which, value - previous, source);
                     }
                     properties[which] = value;
                  }
               } else {
                  props[which] = value;
                  clampMp();
               }
            } else {
               if (notify) {
                  onPropertyChanged(which, value - previous, source);
               }
               properties[which] = value;
               clampMp();
            }
         } else {
            props[which] = value;
            clampHp();
         }
      } else {
         if (notify) {
            onPropertyChanged(which, value - previous, source);
         }
         properties[which] = value;
         clampHp();
      }
      if (isNotifyUpdateUI(which)) {
         notifyChanged((byte) 1, which);
      }
   }

   /**
    * Keyed by the actor's attributes[10]; a second actor with the same value replaces the first.
    */
   public void putActorById(BaseActor actor) {
      if (actorsById == null) {
         actorsById = new HashMap<>();
      }
      short actorId = actor.attributes[10];
      actorsById.put(actorId, actor);
   }

   /**
    * Null when there is no frame; otherwise the cell rect at the point and facing, copied into
    * tempSprite.
    */
   public final d9.HeaderBase clipRectNow(app.anim.Frame frame, short x, short y) {
      if (frame != null) {
         frame.getCellAAt(x, y, attributes[14]).copyTo(tempSprite);
         return tempSprite;
      }
      return null;
   }

   public final boolean isPathNearEnd() {
      return pathNearEnd;
   }

   /**
    * Starts from the previous base scale, not the current one, and steps by integer division: 100
    * to 150 in 4 steps moves 12 a play up to 148, and the next play snaps to 150. steps must not
    * be 0, since it divides the distance.
    */
   public void scaleTo(short scaleX, short scaleY, short steps) {
      short startX = baseScaleX;
      scaleStepX = (short) ((scaleX - startX) / steps);
      short startY = baseScaleY;
      scaleStepY = (short) ((scaleY - startY) / steps);
      short[] attributes = this.attributes;
      attributes[28] = startX;
      attributes[29] = startY;
      baseScaleX = scaleX;
      baseScaleY = scaleY;
      scaleStepCount = steps;
   }

   /**
    * Same conflict rule as addBuff: an entry with the same order id (any source when the conflict
    * type is 2) is extended or restarted and set up again at the new level instead of being added.
    */
   public SkillInstance addPart(short partId, BaseActor source, int duration, short level, byte mode, int offsetY,
         short speed) {
      if (parts == null) {
         parts = new ArrayList<>();
      }
      game.data.Equipment data = SkillInstance.lookupSkill(partId);
      int orderId = data.getOrderId();
      byte conflictType = data.getConflictType();
      if (conflictType != 0) {
         for (SkillInstance part : parts) {
            if (part.getSkillData().getOrderId() == orderId && (conflictType == 2 || part.getOwner() == source)) {
               if (data.isStackable()) {
                  part.init(part.remaining += duration, source, mode, offsetY, speed);
               } else {
                  part.init(duration, source, mode, offsetY, speed);
                  part.ticks = 0;
               }
               part.setup(data, level);
               return part;
            }
         }
      }
      SkillInstance part = SkillInstance.obtain(partId, level);
      part.init(duration, source, mode, offsetY, speed);
      if (parts.add(part)) {
         part.ticks = 0;
         return part;
      }
      return null;
   }

   public final app.anim.TileMap getAnimation() {
      return animation;
   }

   /**
    * Like isAnimationFinished but asks whether playback sits on the last frame.
    */
   public final boolean isAnimationAtEnd() {
      app.anim.TileMap anim = animation;
      if (anim != null) {
         byte type = anim.getKind();
         if (type == 0) {
            return animator.isAtEnd();
         }
         if (type == 3) {
            return isSpineDone(true);
         }
      }
      return false;
   }

   public final void setBattle(game.save.GameWorld battle) {
      this.battle = battle;
   }

   /**
    * Draws an action of this actor's own or current animation into another sprite state. Play mode
    * 0 holds the frame once the state has wrapped; a positive mode counts down one loop per end
    * and holds at 0. While held, a frame with a layer fires onFrameUpdate, with push and commands,
    * on every draw. Otherwise the state is played forward and drawn.
    */
   @Override
   public app.anim.Animation create(app.graphics.Canvas canvas, SpriteState state, int x, int y, float scaleX, float scaleY,
         boolean useOwnAnimation) {
      short actionIndex = state.getFrameFlag();
      int playMode = state.getFrameCount2();
      app.anim.TileMap anim = useOwnAnimation ? getAnimationById(attributes[10]) : animation;
      if (anim == null) {
         return null;
      }
      if (actionIndex < 0 || actionIndex >= anim.getLayerCount()) {
         return null;
      }
      app.anim.Animation[] actions = anim.getLayers();
      if (actions == null) {
         return null;
      }
      app.anim.Animation action = actions[actionIndex];
      if (action == null) {
         return null;
      }
      if (playMode == 0) {
         if (state.isWrapped()) {
            app.anim.Frame frame = state.getCurrentFrame(action);
            if (frame.hasLayer()) {
               onFrameUpdate(frame, false);
            }
            drawWithState(canvas, state, anim, actionIndex, x, y, scaleX, scaleY);
            return action;
         }
      } else if (playMode > 0) {
         if (state.isAtEnd()) {
            state.remaining--;
         }
         if (state.remaining <= 0) {
            app.anim.Frame frame = state.getCurrentFrame(action);
            if (frame.hasLayer()) {
               onFrameUpdate(frame, false);
            }
            drawWithState(canvas, state, anim, actionIndex, x, y, scaleX, scaleY);
            return action;
         }
      }
      playAnimation(state, anim, actionIndex, true);
      drawWithState(canvas, state, anim, actionIndex, x, y, scaleX, scaleY);
      return anim.getLayers()[actionIndex];
   }

   /**
    * Keeps properties[0] within 0..properties[1]; a current value above its maximum is cut down to the
    * maximum.
    */
   public final void clampHp() {
      int[] props = properties;
      if (props[0] < 0) {
         props[0] = 0;
      } else if (props[0] > props[1]) {
         props[0] = props[1];
      }
   }

   /**
    * updateMovers runs movers only while flag 8192 is set; removeMover clears that flag when the
    * list empties.
    */
   public void addMover(game.script.Mover mover) {
      if (movers == null) {
         movers = new ArrayList<>();
      }
      movers.add(mover);
   }

   public final void clampValues() {
      clampHp();
      clampMp();
   }

   public final d9.HeaderBase attackRect() {
      app.anim.Frame frame = getCurrentFrame(true);
      if (frame != null) {
         return getAttackRect(frame);
      }
      return null;
   }

   /**
    * Teams are compared by attributes[12].
    */
   public boolean isSameTeam(BaseActor other) {
      return attributes[12] == other.attributes[12];
   }

   /**
    * In additive mode the equipped values for max and current HP and MP, and the shield, are baked
    * into properties once, max before current. Override mode leaves properties alone and getCount
    * works it out on each read.
    */
   public void setEquipment(game.data.Equipment equipment, short level, boolean overrides) {
      this.equipment = equipment;
      equipment_st = level;
      equipmentOverrides = overrides;
      if (equipment != null && !overrides) {
         properties[1] = getCount(1);
         properties[0] = getCount(0);
         properties[3] = getCount(3);
         properties[2] = getCount(2);
         properties[33] = getCount(33);
      }
   }

   /**
    * Keeps properties[2] within 0..properties[3], the same rule as clampHp for the second pair.
    */
   public final void clampMp() {
      int[] props = properties;
      if (props[2] < 0) {
         props[2] = 0;
      } else if (props[2] > props[3]) {
         props[2] = props[3];
      }
   }

   public final d9.HeaderBase getAttackRect(app.anim.Frame frame) {
      short[] attributes = this.attributes;
      return frame.getEffect(attributes[7], (short) (attributes[8] + attributes[20]), attributes[14]);
   }

   public final boolean isSameType(BaseActor other) {
      return attributes[0] == other.attributes[0];
   }

   /**
    * Type 1 sets HP, 2 MP, 3 slot 16, each with notification and the actor's own attributes[27] as
    * source; other types do nothing.
    */
   public void setStat(int type, int value) {
      if (type != 1) {
         if (type != 2) {
            if (type == 3) {
               setAttribute(16, value, true, attributes[27]);
            }
         } else {
            setAttribute(2, value, true, attributes[27]);
         }
      } else {
         setAttribute(0, value, true, attributes[27]);
      }
   }

   @Override
   public void onCollide() {
      // Sets flag 32768 on every other actor that is not an ActorBase and lacks flag 1073741824.
      for (BaseActor actor : battle.getActors()) {
         if (actor != null && actor != this && !(actor instanceof ActorBase) && !actor.checkFlag(1073741824)) {
            actor.setFlag(32768);
         }
      }
   }

   /**
    * Horizontal centre of the current attack rect, or Integer.MIN_VALUE when the frame has no
    * layer or the rect is empty.
    */
   public int getAttackSlot() {
      app.anim.Frame frame = getCurrentFrame(true);
      if (frame != null && frame.hasLayer()) {
         d9.HeaderBase box = getAttackRect(frame);
         if (!box.isEmpty()) {
            return box.x + (box.width >> 1);
         }
      }
      return Integer.MIN_VALUE;
   }

   public final boolean isSpineDone(boolean atEnd) {
      return !animator.tryAdvance(atEnd);
   }

   /**
    * A negative state uses its absolute value as the index but always restarts the animation:
    * setState(-3) while in 3 stores 3 and restarts. A target state with bit 1 is refused.
    * Otherwise the restart is skipped when both states share the same animation byte.
    */
   public final void setState(short state) {
      short index = (short) Math.abs(state);
      if (index >= stateFlags.length) {
         return;
      }
      if (app.settings2.GameFlags.debugMode) {
         System.out.println(this + " setState=" + (int) state);
      }
      boolean restart = true;
      if (hasStateFlag(index, 1)) {
         return;
      }
      short[] attributes = this.attributes;
      short previous = attributes[9];
      previousState = previous;
      if (previous != state) {
         attributes[9] = index;
         if (previous >= stateFlags.length) {
            return;
         }
         byte[] states = animStates;
         byte previousAnim = states[previous];
         byte nextAnim = states[index];
         refreshFrame(state >= 0 && previousAnim == nextAnim ? false : restart);
      }
   }

   public void raiseFreezeTime(short time) {
      if (time > freezeTime) {
         freezeTime = time;
      }
   }

   public int getAttackMark() {
      app.anim.Frame frame = getCurrentFrame(true);
      if (frame != null && frame.hasLayer()) {
         d9.HeaderBase box = getAttackRect(frame);
         if (!box.isEmpty()) {
            return box.y + (box.height >> 1);
         }
      }
      return Integer.MIN_VALUE;
   }

   /**
    * Type 0 hits the clip rect in screen coordinates (moved in place by the scroll offset) and
    * needs flag 8; flag 268435456 turns the event into type -1, which is also stored as the mode.
    * Type 1 resets the mode to 1 and is always taken. Type 2 is taken only when the last mode was
    * 0 or 2 and flag 8 is set.
    */
   public final boolean handleTouch(app.ui.widget.MouseState event) {
      int mouseType = event.getMouseType();
      if (mouseType != 0) {
         if (mouseType == 1) {
            this.mouseMode = 1;
            return true;
         }
         if (mouseType == 2) {
            byte mode = this.mouseMode;
            if ((mode == 0 || mode == 2) && checkFlag(8)) {
               this.mouseMode = 2;
               return true;
            }
         }
      } else if (checkFlag(8)) {
         d9.HeaderBase rect = clipRect();
         if (rect != null) {
            rect.x -= app.sprite.TileMap.getOffsetX();
            rect.y -= app.sprite.TileMap.getOffsetY();
            if (rect.contains(event.getX(), event.getY())) {
               if (checkFlag(268435456)) {
                  event.setMouseType(-1);
               }
               this.mouseMode = (byte) event.getMouseType();
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Clamps to 0..width-1 and 0..height-1 without touching tile occupancy; does nothing when there
    * is no map.
    */
   public final void setPosition(int x, int y) {
      app.sprite.TileMap map = getMap();
      if (map == null) {
         return;
      }
      if (x < 0) {
         x = 0;
      } else if (x >= map.getWidth()) {
         x = map.getWidth() - 1;
      }
      if (y < 0) {
         y = 0;
      } else if (y >= map.getHeight()) {
         y = map.getHeight() - 1;
      }
      short[] attributes = this.attributes;
      attributes[7] = (short) x;
      attributes[8] = (short) y;
   }

   public short getTagId() {
      return tagId;
   }

   /**
    * Moves toward the target along both axes with attributes[15] as speed, split by angle. It snaps onto
    * the target once both remaining distances fit in a single step.
    */
   public final boolean moveToward(boolean checkView, boolean reserved, int targetX, int targetY) {
      short[] attributes = this.attributes;
      int dx = targetX - attributes[7];
      int dy = targetY - attributes[8];
      boolean moved = false;
      if (dx == 0 && dy == 0) {
         return false;
      }
      // With speed 10 and a target 30 right and 40 down, cos 0.6 and sin 0.8 give steps of 6 and
      // 8; the actor snaps once it is within 6 horizontally and 8 vertically.
      double angle = Math.atan2(dy, dx);
      if (angle < 0.0) {
         angle += 6.283185307179586;
      }
      double speed = this.attributes[15];
      double cos = Math.cos(angle);
      short speedX = (short) (int) (speed * cos);
      double speed1 = this.attributes[15];
      double sin = Math.sin(angle);
      short speedY = (short) (int) (speed1 * sin);
      if (Math.abs(dx) <= Math.abs(speedX) && Math.abs(dy) <= Math.abs(speedY)) {
         moveTo((short) targetX, (short) targetY);
         return false;
      }
      // Horizontal and vertical parts are moved separately; a part that rounds to 0 makes moveBy
      // return false at once, and speedX 0 counts as moving left.
      this.attributes[16] = speedX > 0 ? (short) 3 : (short) 2;
      moveDistance = (short) Math.abs(speedX);
      boolean movedX = move(checkView);
      this.attributes[16] = speedY > 0 ? (short) 1 : (short) 0;
      moveDistance = (short) Math.abs(speedY);
      boolean movedY = move(checkView);
      // False also when both parts were blocked, which ends a moveTo mover just like arrival does.
      return movedX || movedY ? true : moved;
   }

   @Override
   public int resolveFrame(app.anim.Frame frame) {
      // A per-layer delay set through addFrameDelay, 0 when none is set.
      SparseIntArray delays = frameDelays;
      if (delays != null) {
         return delays.get(frame.getLayerId(), 0);
      }
      return 0;
   }

   @Override
   public app.anim.ResourceBank getResourceBank() {
      game.save.SceneManager engine = this.engine;
      if (engine != null) {
         return engine.getAnimator();
      }
      return null;
   }

   public boolean isFrozen() {
      return freezeTime > 0;
   }

   public short getFreezeTime() {
      return freezeTime;
   }

   /**
    * resetHitInfo runs last, so the controller and onUpdate read the hit results gathered since
    * the previous update.
    */
   public void update() {
      script.Script controller = this.controller;
      if (controller != null) {
         controller.update(this);
      }
      onUpdate();
      updateMovers();
      updateParts();
      updateSkillStates();
      resetHitInfo();
   }

   public void decreaseFreezeTime() {
      int time = freezeTime;
      if (time > 0) {
         time--;
         freezeTime = (short) time;
      }
   }

   /**
    * An invisible actor (flag 16 clear) can never be targeted, nor can one that has the attacker's
    * attributes[10] on its ignore list or that the attacker linked. Relations: 0 other team, 1
    * same team, 2 self only, 3 same team but not self, 4 anyone, 5 self or other team, 6 anyone
    * but self; any other value is false.
    */
   public boolean canTarget(BaseActor attacker, byte relation) {
      boolean collidable = checkFlag(16);
      boolean result = false;
      if (collidable) {
         List<Short> ignored = ignoredIds;
         if (ignored != null && ignored.size() != 0 && ignoredIds.contains(attacker.attributes[10])) {
            return false;
         }
         List<BaseActor> attackerLinks = attacker.links;
         if (attackerLinks != null && attackerLinks.size() != 0 && attacker.links.contains(this)) {
            return false;
         }
         switch (relation) {
            case 0:
               return !isSameTeam(attacker);
            case 1:
               return isSameTeam(attacker);
            case 2:
               return this == attacker ? true : result;
            case 3:
               return this != attacker && isSameTeam(attacker) ? true : result;
            case 4:
               return true;
            case 5:
               return this == attacker || !isSameTeam(attacker) ? true : result;
            case 6:
               return this != attacker ? true : result;
            default:
               break;
         }
      }
      return false;
   }

   /**
    * A negative properties[15] is a flat spread; otherwise the spread is per mille of the damage. 100
    * with properties[15] 200 gives 80..120, and both bounds are floored at 0.
    */
   public int randomizeDamage(int damage) {
      int[] props = properties;
      int spread;
      // For example, a properties[15] of -30 gives a fixed spread of 30 either way, whatever the
      // damage.
      if (props[15] < 0) {
         spread = -props[15];
      } else {
         spread = props[15] * damage / 1000;
      }
      int min = damage - spread;
      int max = damage + spread;
      return app.events.MathUtil.randomInRange(min < 0 ? 0 : min, max < 0 ? 0 : max);
   }

   /**
    * Applies the pending reaction state, then clears the per-turn counters; moveResult goes back
    * to 9.
    */
   public void resetTurn() {
      short pending = pendingAnim;
      if (pending != -1) {
         setState(pending);
         pendingAnim = -1;
      }
      totalDamage = 0;
      stepY = 0;
      stepX = 0;
      drainAmount = 0;
      reflectedDamage = 0;
      moveResult = 9;
   }

   public final void replayFrame() {
      playFrame(attributes[11]);
   }

   /**
    * Tests a rect of the chosen type against an area: 0 frame rect (needs flags 1 and 1024), 1
    * clip, 2 collide, 3 def, 4 attack, 5 ele-attack. Only visible actors on the ground of a
    * blocking type count.
    */
   @Deprecated
   public boolean collidesWith(short left, short top, short width, short height, byte rectType) {
      if (this.attributes[20] == 0 && checkFlag(16)) {
         short[] attributes = this.attributes;
         if (attributes[2] != 0 && attributes[2] != 99 && attributes[2] < 100 && !hasStatusFlag(16)) {
            d9.HeaderBase rect = null;
            if (rectType != 0) {
               if (rectType != 1) {
                  if (rectType != 2) {
                     if (rectType != 3) {
                        if (rectType != 4) {
                           if (rectType == 5) {
                              rect = eleAttackRect();
                           }
                        } else {
                           rect = attackRect();
                        }
                     } else {
                        rect = defRect();
                     }
                  } else {
                     rect = collideRect();
                  }
               } else {
                  rect = clipRect();
               }
            } else if (checkFlag(1) && checkFlag(1024)) {
               rect = rectOnScreen();
            }
            if (rect != null && rect.intersects(left, top, width, height)) {
               return true;
            }
         }
      }
      return false;
   }

   public final d9.HeaderBase defRect() {
      app.anim.Frame frame = getCurrentFrame(true);
      if (frame != null) {
         return getDefRect(frame);
      }
      return null;
   }

   public final void playFrame(int index) {
      playWith(animator, index, false);
   }

   @Override
   public final int getHeightOffset() {
      return attributes[20];
   }

   // status flags are stored as two 16-bit halves in attributes[25] and attributes[26]
   public final boolean hasStatusFlag(int flag) {
      short[] attributes = this.attributes;
      int low = attributes[25] & 0xffff;
      return (flag & (attributes[26] << 16 & ~0xffff | (low | 0))) != 0;
   }

   public final d9.HeaderBase getDefRect(app.anim.Frame frame) {
      short[] attributes = this.attributes;
      return frame.getCellCAt(attributes[7], (short) (attributes[8] + attributes[20]), attributes[14]);
   }

   public final boolean move(boolean checkView) {
      return moveBy(checkView, moveDistance);
   }

   /**
    * which 0 to 63: notification happens when the bit is clear. which 40 tests bit 8 of mask2, in
    * its low half.
    */
   public boolean isNotifyUpdateUI(int which) {
      if (which < 32) {
         return !hasNotifyMask(1 << which);
      }
      return !hasNotifyMask2(1 << which - 32);
   }

   public final d9.HeaderBase collideRect() {
      app.anim.Frame frame = getCurrentFrame(true);
      if (frame != null) {
         return getCollideRect(frame);
      }
      return null;
   }

   /**
    * Moves one step along attributes[16] (0 up, 1 down, 2 left, 3 right), scaled by the battle speed
    * percentages. A step never rounds to 0. moveResult packs the outcome bits with the side bit
    * (16, 32, 64, 128), and the method returns true only when bit 1 is set.
    */
   public final boolean moveBy(boolean checkView, short distance) {
      boolean moved = true;
      moveResult = 1;
      if (distance == 0) {
         return false;
      }
      app.sprite.TileMap map = battle.getMap();
      short[] attributes = this.attributes;
      short startX = attributes[7];
      posX = startX;
      short startY = attributes[8];
      this.posY = startY;
      boolean actorCollision = map.hasFlag(4);
      d9.HeaderBase block = battle.getSelectionTile();
      short occupancy = map.getTileValue((byte) 4, startX, startY);
      short direction = this.attributes[16];
      int resultX = 2;
      int side;
      if (direction == 0) {
         // Speed-scaled steps truncate toward zero, so a small move would vanish: distance 3 at 30
         // percent gives -0.9, which truncates to 0 and is forced to -1.
         if ((stepY = (short) (-distance * battle.getSpeedScaleY() / 100)) == 0) {
            stepY = -1;
         }
         int y = this.posY + stepY;
         this.posY = y;
         // Leaving the map top fails as 34 (blocked, up side).
         if (y < 0) {
            moveResult = 34;
            return false;
         }
         if (block != null) {
            int blockY = block.y;
            // The selection block acts as a fence: an actor starting at or below its top cannot
            // cross it going up. The other edges work the same way.
            if (y < blockY && startY >= blockY) {
               moveResult = 34;
               return false;
            }
            side = 32;
         } else {
            side = 32;
         }
      } else if (direction != 1) {
         if (direction == 2) {
            if ((stepX = (short) (-distance * battle.getSpeedScaleX() / 100)) == 0) {
               stepX = -1;
            }
            int x = posX + stepX;
            posX = x;
            if (x < 0) {
               moveResult = 18;
               return false;
            }
            if (block != null) {
               int blockX = block.x;
               if (x < blockX && startX >= blockX) {
                  moveResult = 18;
                  return false;
               }
               side = 16;
            } else {
               side = 16;
            }
         } else if (direction != 3) {
            // Any direction outside 0 to 3 leaves the position and goes on with side 0.
            side = 0;
         } else {
            if ((stepX = (short) (distance * battle.getSpeedScaleX() / 100)) == 0) {
               stepX = 1;
            }
            if ((posX += stepX) >= map.getWidth() || block != null && posX > block.getRight() && startX <= block.getRight()) {
               moveResult = 66;
               return false;
            }
            side = 64;
         }
      } else {
         if ((stepY = (short) (distance * battle.getSpeedScaleY() / 100)) == 0) {
            stepY = 1;
         }
         if ((this.posY += stepY) >= map.getHeight()
               || block != null && this.posY > block.getBottom() && startY <= block.getBottom()) {
            moveResult = 130;
            return false;
         }
         side = 128;
      }
      // With map flag 4, the whole frame rect must stay inside the map.
      if (actorCollision && !isInsideMap(map, posX, this.posY)) {
         moveResult = side | 2;
         return false;
      }
      clearOccupancy();
      int tileResultX;
      int resultY;
      // Axes are checked separately: x at (newX, startY), y at (startX, newY). Type 99 treats
      // passability 4 as 1, and only a passable tile goes on to the tile and actor collision test.
      if (this.attributes[2] < 100 && !hasStatusFlag(16)) {
         int x = posX;
         if (startX != x) {
            tileResultX = map.getPassability(x, startY);
            if (this.attributes[2] == 99 && tileResultX == 4) {
               tileResultX = 1;
            }
            if (actorCollision && tileResultX == 1) {
               // A pass-through from the previous actor check (collisionState 2) lets this move
               // push through again.
               boolean push = collisionState == 2;
               int newX = posX;
               tileResultX = getMoveDirect(false, true, newX, startY, push, newX - startX, block);
            }
         } else {
            tileResultX = 1;
         }
         int y = this.posY;
         if (startY != y) {
            resultY = map.getPassability(startX, y);
            if (this.attributes[2] == 99 && resultY == 4) {
               resultY = 1;
            }
            if (actorCollision && resultY == 1) {
               boolean push = collisionState == 2;
               int newY = this.posY;
               resultY = getMoveDirect(false, false, startX, newY, push, newY - startY, block);
            }
         } else {
            resultY = 1;
         }
      } else {
         resultY = 1;
         tileResultX = 1;
      }
      // While checkView is set and the selected actor is not a Player, a Player may not leave the
      // view vertically unless map flag 16 or 32 allows it, and its horizontal tile result counts
      // only inside the view or with map flag 64 or 128.
      if (checkView && this instanceof Player && !(getBattle().getSelected() instanceof Player)) {
         if (!map.hasFlag(16) && this.posY < app.sprite.TileMap.getOffsetY()
               || !map.hasFlag(32) && this.posY > app.sprite.TileMap.getBottomEdge()) {
            resultY = 2;
         }
         if ((map.hasFlag(64) || posX >= app.sprite.TileMap.getOffsetX()) && (map.hasFlag(128) || posX <= app.sprite.TileMap.getRightEdge())) {
            resultX = tileResultX;
         }
      } else {
         resultX = tileResultX;
      }
      // Each axis is committed or rolled back on its own. A blocked axis writes its code and side
      // into moveResult; y is written last, so a y block wins. The call returns true only if no
      // block was recorded.
      if (resultX == 1) {
         setPosition(posX, this.attributes[8]);
      } else {
         moveResult = resultX | side;
         posX = this.attributes[7];
      }
      if (resultY == 1) {
         setPosition(this.attributes[7], this.posY);
      } else {
         moveResult = resultY | side;
         this.posY = this.attributes[8];
      }
      setOccupancy(occupancy);
      return (moveResult & 1) == 0 ? false : moved;
   }

   public final d9.HeaderBase getCollideRect(app.anim.Frame frame) {
      short[] attributes = this.attributes;
      return frame.getCellDAt(attributes[7], (short) (attributes[8] + attributes[20]), attributes[14]);
   }

   /**
    * Actors with flag 128 follow the screen. After scrolling stops they shift by the offset change
    * saved by the map; during scrolling they step with it every movePeriod frames while the view
    * has not reached that edge.
    */
   public void followScroll() {
      if (!checkFlag(128)) {
         return;
      }
      if (!app.sprite.TileMap.isScrolling()) {
         clearOccupancy();
         attributes[7] += app.sprite.TileMap.getOffsetX() - app.sprite.TileMap.getSavedOffsetX();
         attributes[8] += app.sprite.TileMap.getOffsetY() - app.sprite.TileMap.getSavedOffsetY();
      } else {
         app.sprite.TileMap map = getMap();
         short interval = app.sprite.TileMap.getMovePeriod();
         int step = app.sprite.TileMap.getScrollSpeed();
         int frameCount = app.text.GameContext.getInstance().frameCount;
         byte direction = app.sprite.TileMap.getScrollDirection();
         if (direction != 0) {
            if (direction != 1) {
               if (direction != 2) {
                  if (direction == 3 && app.sprite.TileMap.getRightEdge() < map.getWidth() && interval >= 1
                        && frameCount % interval == 0) {
                     clearOccupancy();
                     attributes[7] += step;
                  }
               } else if (app.sprite.TileMap.getOffsetX() > 0 && interval >= 1 && frameCount % interval == 0) {
                  clearOccupancy();
                  attributes[7] -= step;
               }
            } else if (app.sprite.TileMap.getBottomEdge() < map.getHeight() && interval >= 1 && frameCount % interval == 0) {
               clearOccupancy();
               attributes[8] += step;
            }
         } else if (app.sprite.TileMap.getOffsetY() > 0 && interval >= 1 && frameCount % interval == 0) {
            clearOccupancy();
            attributes[8] -= step;
         }
      }
   }

   @Override
   public void update(float scale, byte originX, byte originY, short degrees, boolean flipX) {
      short[] attributes = this.attributes;
      // attributes[23] lowers the scale in hundredths: 20 turns 1.0 into 0.8.
      super.update(attributes[23] != 0 ? scale - attributes[23] / 100.0F : scale, originX, originY, degrees, flipX);
   }

   public final d9.HeaderBase eleAttackRect() {
      app.anim.Frame frame = getCurrentFrame(true);
      if (frame != null) {
         return getEleAttackRect(frame);
      }
      return null;
   }

   /**
    * A visible actor's current frame with a layer runs its commands and tries the layer id as a
    * non-forced flash.
    */
   public void applyFrameEffects() {
      if (animation != null && checkFlag(16)) {
         app.anim.Frame frame = getCurrentFrame(true);
         if (frame != null && frame.hasLayer()) {
            applyCommand(battle, frame);
            setHitShader(frame.getLayerId(), (byte) 0, false);
         }
      }
   }

   /**
    * One vertical fall step to posY. With reset the actor lands when posZ is 0 or above (height 0,
    * collisionState 0, true) and otherwise keeps its height with collisionState 1. Without reset
    * it runs the vertical limits, tile classification (0 blocks, stored in collisionState) and the
    * actor check, then snaps a blocked actor according to fallMode. It returns true when the fall
    * was stopped.
    */
   @Override
   public boolean fall(double dx, byte control, boolean ignoreBase, double dy, boolean reset) {
      moveResult = 9;
      app.sprite.TileMap map = battle.getMap();
      if (reset) {
         int z = posZ;
         if (z >= 0) {
            this.attributes[20] = 0;
            posZ = 0;
            collisionState = 0;
            return true;
         }
         this.attributes[20] = (short) z;
         collisionState = 1;
         return false;
      }
      boolean actorCollision = map.hasFlag(4);
      d9.HeaderBase block = battle.getSelectionTile();
      d9.HeaderBase current = frmRctLocation(posX, this.posY);
      if (checkVerticalLimit(current, map, block)) {
         return true;
      }
      short[] attributes = this.attributes;
      short occupancy = map.getTileValue((byte) 4, attributes[7], attributes[8]);
      clearOccupancy();
      byte fallResult;
      if (this.attributes[2] < 100 && !hasStatusFlag(16)) {
         fallResult = map.classifyTile(this.attributes[7], this.posY, true, control, ignoreBase);
      } else {
         fallResult = 1;
      }
      collisionState = fallResult;
      boolean collided;
      if (fallResult == 0) {
         collided = true;
      } else {
         collided = false;
      }
      int result = collided ? 2 : 1;
      int moveDirect;
      if (actorCollision && !collided && this.attributes[2] < 100 && !hasStatusFlag(16)) {
         short[] ext1 = this.attributes;
         short x = ext1[7];
         int y = this.posY;
         moveDirect = getMoveDirect(true, false, x, y, ignoreBase, y - ext1[8], block);
         if (moveDirect != 1) {
            collided = true;
         } else {
            moveDirect = result;
         }
      } else {
         moveDirect = result;
      }
      boolean isPlayer = this instanceof Player;
      int side = 32;
      if (isPlayer && !(battle.getSelected() instanceof Player)
            && (!map.hasFlag(16) && this.posY < app.sprite.TileMap.getOffsetY()
                  || !map.hasFlag(32) && this.posY > app.sprite.TileMap.getBottomEdge()
                  || !map.hasFlag(64) && posX < app.sprite.TileMap.getOffsetX()
                  || !map.hasFlag(128) && posX > app.sprite.TileMap.getRightEdge())) {
         moveDirect = 2;
         collided = true;
      }
      if (!collided) {
         setPosition(this.attributes[7], this.posY);
      } else {
         // Side bit 128 when the attempted position is below the current one, 32 otherwise.
         moveResult = moveDirect | (this.posY > this.attributes[8] ? 128 : side);
         byte fallMode = this.fallMode;
         int tileOffset;
         // fallMode 1 places the actor under a blocking actor's rect unless that spot hits the
         // map; modes 3, 4 and 6 set its feet on the blocker's top. A map hit uses a tile-row
         // offset of 1 in mode 1 and -1 in modes 3, 4 and 6.
         if (fallMode != 1) {
            if (fallMode == 6 || fallMode == 3 || fallMode == 4) {
               if (moveDirect == 2) {
                  tileOffset = -1;
               } else {
                  if ((moveDirect & 0x80) == 0 && current != null) {
                     this.posY = (short) (sharedRect.y - current.getBottom() + this.posY);
                  }
                  tileOffset = 0;
               }
            } else {
               tileOffset = 0;
            }
         } else if (moveDirect == 2) {
            tileOffset = 1;
         } else {
            if (current != null) {
               short y = (short) (this.posY = (short) (sharedRect.getBottom() + current.height + 1));
               if (checkMapCollision(map, block, this.attributes[7], y, (byte) 1)) {
                  this.posY = this.attributes[8];
               }
            }
            tileOffset = 0;
         }
         if (moveDirect == 2) {
            int column = posX / map.getTileWidth();
            int row = this.posY / map.getTileHeight() + tileOffset;
            short tile = map.getTileValue((byte) 2, column, row);
            if (tile != 1 && tile != 127) {
               // With 16-pixel tiles, posY 70 and offset -1, row 4-1 = 3; if that tile is not
               // solid the actor goes to 3*16 + 16-1 = 63.
               this.posY = (short) (row * map.getTileHeight() + (map.getTileHeight() + tileOffset));
            }
         }
         setPosition(this.attributes[7], this.posY);
      }
      setOccupancy(occupancy);
      return collided;
   }

   /**
    * The rect attackArea and attackTarget test as a target's body.
    */
   public final d9.HeaderBase getEleAttackRect(app.anim.Frame frame) {
      short[] attributes = this.attributes;
      return frame.getCellEAt(attributes[7], (short) (attributes[8] + attributes[20]), attributes[14]);
   }

   public void draw(app.graphics.Canvas canvas, int viewX, int viewY) {
      short[] attributes = this.attributes;
      boolean flip = attributes[14] == 3;
      drawFrame(canvas, attributes[11], viewX, viewY, flip);
   }

   /**
    * Carries the tile-layer-4 value from the old tile to the new one; without flag 1 nothing is
    * written either way.
    */
   public void moveTo(short x, short y) {
      short occupancy = getOccupancy();
      clearOccupancy();
      short[] attributes = this.attributes;
      attributes[7] = x;
      posX = x;
      attributes[8] = y;
      this.posY = y;
      setOccupancy(occupancy);
   }
   /**
    * Walks toward (x, y) on the actor's own updates, speed pixels a step (moveToward steps by
    * attributes[15], restored after each step), until it stands there or is blocked.
    */
   public void moveTo(float x, float y, final short speed) {
      final short targetX = (short) x;
      final short targetY = (short) y;
      new game.script.Mover() {
         @Override
         public void apply(BaseActor actor) {
            short saved = actor.attributes[15];
            actor.attributes[15] = speed;
            boolean moved = actor.moveToward(false, false, targetX, targetY);
            actor.attributes[15] = saved;
            // moveToward returns false on arrival or when both parts are blocked; either way this
            // mover detaches.
            if (!moved) {
               actor.removeMover(this);
            }
         }
      }.attach(this, null);
   }
   /**
    * Moves the actor by dx, dy on the map and dz in height (attributes[20], posZ), as moveTo does.
    */
   public void offsetPosition(short dx, short dy, short dz) {
      shiftPositionExact(dx, dy, dz);
   }
   public void shiftPositionExact(int dx, int dy, int dz) {
      short[] attributes = this.attributes;
      moveTo((short) (attributes[7] + dx), (short) (attributes[8] + dy));
      attributes[20] = (short) (attributes[20] + dz);
      posZ = attributes[20];
   }
   /**
    * Places the actor at x, y (as setPosition(x, y)) and at height z (attributes[20], posZ).
    */
   public final void setPosition(int x, int y, int z) {
      setPosition(x, y);
      attributes[20] = (short) z;
      posZ = z;
   }
   /**
    * The actor's script value: StatAction/StatAdjustAction add to, set and reset it; ValueCondition
    * compares it (getValue()).
    */
   private int stat;
   public void addStat(int amount) {
      stat += amount;
   }
   public void setStat(int value) {
      stat = value;
   }
   public void resetStat() {
      stat = 0;
   }
   public int getValue() {
      return stat;
   }
   /**
    * Makes target the actor this one is bound to: targetRef holds its index (attributes[1]) and this
    * actor joins its binding list, as setDetached undoes.
    */
   public void setCurrentTarget(BaseActor target) {
      if (targetRef != -1) {
         getBattle().getActorAt(targetRef).removeBindingObject(this);
      }
      targetRef = target.attributes[1];
      target.addBindingObject(this);
   }
   /**
    * The flags of the current state (attributes[9]).
    */
   public short getStateFlags() {
      return stateFlags[attributes[9]];
   }
   /**
    * A skill value grown by the actor's level (properties[13]): one percent a level (a guess: the
    * skill effect's "extra per-level scaling", no table in the data names the rate).
    */
   public int scaleByLevel(int value) {
      // For example 50 with properties[13] at 20 gives 50*120/100 = 60.
      return properties == null ? value : value * (100 + properties[13]) / 100;
   }
   /**
    * The flag byte a skill effect hands its actor just before the attack call.
    */
   private byte pendingFlags;
   public void setPendingFlags(byte flags) {
      pendingFlags = flags;
   }

   /**
    * Goes through setBaseInfo, so the same clamps and side effects apply.
    */
   public void addBaseInfo(int which, short add) {
      setBaseInfo(which, (short) (attributes[which] + add));
   }

   public void addCustomData(int which, int value) {
      setCustomData(which, customData[which] + value);
   }

   /**
    * A delay of 0 deletes the entry; resolveFrame then falls back to 0 anyway.
    */
   public void addFrameDelay(int frameId, int delay) {
      if (frameDelays == null) {
         frameDelays = new SparseIntArray();
      }
      if (delay == 0) {
         frameDelays.delete(frameId);
      } else {
         frameDelays.put(frameId, delay);
      }
   }

   public void addParticleEffect(String effectId, int offsetX, int offsetY, boolean addToBehind, boolean angularAnchor,
         boolean mirrorCompensation) {
      addParticle(engine.getParticles().acquireByName(effectId), offsetX, offsetY, addToBehind, angularAnchor,
            mirrorCompensation);
   }

   /**
    * No notification and source -1; the HP and MP clamps in setAttribute still apply.
    */
   public void addProperty(int which, int add) {
      changeProperty(which, add, false, -1);
   }

   public void addReplaceActor(BaseActor oldActor, BaseActor newActor) {
      if (replacements == null) {
         replacements = new HashMap<>();
      }
      replacements.put(oldActor, newActor);
   }

   public void addTipsText(String text, long type, long lifetime, byte size, short width, short height,
         short fontSize, short lineSpace) {
      addTipsText(text, type, lifetime, (byte) 0, size, width, height, fontSize, lineSpace);
   }

   public void addUnifiedCustomData(int which, int value) {
      setUnifiedCustomDatas(which, unifiedCustomData[which] + value);
   }

   /**
    * Also zeroes the height slot attributes[20].
    */
   @Override
   public void resetJump() {
      super.resetJump();
      attributes[20] = 0;
   }

   public int getMoveResult() {
      return moveResult;
   }

   /**
    * Nothing is drawn unless the actor is visible (flag 16). The order is: stage update, shader,
    * track with scale in percent, attributes[32] over 10 and attributes[30], attached control
    * centred on the actor plus its offsets, stage overlays, then the name label.
    */
   public void drawFrame(app.graphics.Canvas canvas, int frameIndex, int viewX, int viewY, boolean flip) {
      if (animation != null) {
         short[] attributes = this.attributes;
         short x = attributes[7];
         short y = attributes[8];
         int screenX = x - viewX;
         int screenY = y - viewY + attributes[20];
         if (checkFlag(16)) {
            app.library.Stage stage = this.stage;
            if (stage != null) {
               stage.update(canvas);
            }
            beginShader(canvas);
            app.anim.AnimPlayer animator = this.animator;
            app.anim.TileMap anim = animation;
            short[] ext1 = this.attributes;
            animator.drawTrack(canvas, anim, frameIndex, screenX, screenY, flip, ext1[28] / 100.0F, ext1[29] / 100.0F,
                  ext1[32] / 10.0F, (byte) ext1[30]);
            app.ui.widget.Display2 control = this.control;
            if (control != null) {
               control.setLeft(screenX - (control.getWidth() >> 1) + controlOffsetX);
               app.ui.widget.Display2 control1 = this.control;
               control1.setTop(screenY - (control1.getHeight() >> 1) + controlOffsetY);
            }
            endShader(canvas);
            app.library.Stage stage1 = this.stage;
            if (stage1 != null) {
               stage1.updateOverlays(canvas);
            }
            if (nameText != null) {
               app.graphics.Font font = app.graphics.BitmapFont.get(nameFont);
               canvas.setFont(font);
               canvas.setColor(nameColor);
               font.setTextSize(nameStyle);
               font.setScale(1.0F, 1.0F);
               canvas.drawText(nameText, screenX + nameOffsetX, screenY + nameOffsetY, 17);
            }
         }
      }
   }

   /**
    * True only when equipment is attached and has that property.
    */
   @Override
   public boolean isUnlocked(int which) {
      game.data.Equipment equipment = this.equipment;
      if (equipment != null) {
         return equipment.hasProperty(which);
      }
      return false;
   }

   public final app.anim.FrameHeader getSharedRect() {
      return sharedRect;
   }

   /**
    * Clearing flag 16 also lifts its tile occupancy.
    */
   public void hide() {
      clearFlag(16);
      clearFlag(8);
   }

   // flags are stored as two 16-bit halves in attributes[18] and attributes[19]
   public final boolean checkFlag(int flag) {
      short[] attributes = this.attributes;
      int low = attributes[18] & 0xffff;
      // For example flag 65536 tests bit 0 of attributes[19].
      return (flag & (attributes[19] << 16 & ~0xffff | (low | 0))) != 0;
   }

   /**
    * The side effects apply only when flag is exactly 1, 2 or 16, not for a combined mask: 1 and
    * 16 lift the tile occupancy, and clearing a set flag 2 sets fallMode 3.
    */
   public void clearFlag(int flag) {
      if (flag != 1) {
         if (flag == 2) {
            if (checkFlag(2)) {
               fallMode = 3;
            }
         } else if (flag == 16) {
            clearOccupancy();
         }
      } else {
         clearOccupancy();
      }
      short[] attributes = this.attributes;
      attributes[18] &= ~(flag & 0xffff);
      attributes[19] = (short) (~(flag >> 16 & 0xffff) & attributes[19]);
   }

   public void clearParticleEffect() {
      getStage().clear();
   }

   /**
    * Reuses an actor from the battle pool and places it; null when none is free. A collidable copy
    * with flag 1 writes 0 (type 0) or 1 to tile layer 4, and one without flag 1 writes 2.
    */
   public BaseActor clone(short x, short y, boolean collidable) {
      BaseActor copy = battle.findReusableActor(this);
      if (copy != null) {
         app.sprite.TileMap map = getMap();
         copy.setPosition(x, y);
         if (collidable) {
            copy.setFlag(16);
            int occupied = 1;
            if (copy.checkFlag(1)) {
               map.setTileValue((byte) 4, x, y, (short) (byte) (copy.getType() == 0 ? 0 : occupied));
            } else {
               map.setTileValue((byte) 4, x, y, (short) 2);
            }
         } else {
            copy.clearFlag(16);
         }
      }
      return copy;
   }

   @Override
   public void setDelay(int time) {
      // Delays are ignored while flag 2 is set.
      if (!checkFlag(2)) {
         super.setDelay(time);
      }
   }

   public boolean hasCurrentStateFlag(int flag) {
      return hasStateFlag(attributes[9], flag);
   }

   /**
    * Null unless attributes, animation and player exist and attributes[11] indexes an existing
    * action.
    */
   public final app.anim.Frame getCurrentFrame(boolean force) {
      short[] attributes = this.attributes;
      if (attributes != null) {
         app.anim.TileMap anim = animation;
         if (anim != null && animator != null) {
            short index = attributes[11];
            app.anim.Animation[] actions = anim.getLayers();
            if (actions != null && index > -1 && index < actions.length) {
               return animator.getCurrentFrame(actions[index]);
            }
         }
      }
      return null;
   }

   /**
    * Removes and releases every buff without subtracting its deltas from properties, unlike
    * removeBuff.
    */
   public void removeAllBuffs() {
      List<SkillState> list = skillStates;
      if (list != null) {
         for (int i = list.size() - 1; i > -1; i--) {
            skillStates.remove(i).release();
         }
      }
   }

   /**
    * Releases everything that is owned; after this attributes and properties are null and no other method may
    * run.
    */
   @Override
   public void dispose() {
      super.dispose();
      controller = null;
      nameText = null;
      attributes = null;
      properties = null;
      animation = null;
      tempSprite = null;
      stateFrames = null;
      customData = null;
      unifiedCustomData = null;
      tag = null;
      clearMovers();
      movers = null;
      // The player is disposed and dropped, so any later frame or animation query returns null or
      // fails.
      app.anim.AnimPlayer animator = this.animator;
      if (animator != null) {
         animator.dispose();
         this.animator = null;
      }
      animStates = null;
      stateFlags = null;
      stateFrames = null;
      SparseIntArray delays = frameDelays;
      if (delays != null) {
         delays.clear();
         frameDelays = null;
      }
      SparseIntArray mlgMap = this.mlgMap;
      if (mlgMap != null) {
         mlgMap.clear();
         this.mlgMap = null;
         mlgDone = null;
      }
      SparseIntArray mlgMap2 = this.mlgMap2;
      if (mlgMap2 != null) {
         mlgMap2.clear();
         this.mlgMap2 = null;
      }
      HashMap<app.sprite.Layer, Short> mlgKeys = this.mlgKeys;
      if (mlgKeys != null) {
         mlgKeys.clear();
         this.mlgKeys = null;
      }
      HashMap<BaseActor, BaseActor> replacements = this.replacements;
      if (replacements != null) {
         replacements.clear();
         this.replacements = null;
      }
      if (this.damageNumbers != null) {
         int i = 0;
         while (true) {
            game.data.TextDrawer[] numbers = this.damageNumbers;
            if (i >= numbers.length) {
               break;
            }
            if (numbers[i] != null) {
               numbers[i].dispose();
               this.damageNumbers[i] = null;
            }
            i++;
         }
         this.damageNumbers = null;
      }
      app.library.Stage stage = this.stage;
      if (stage != null) {
         stage.dispose();
         this.stage = null;
      }
      List<Short> ignored = ignoredIds;
      if (ignored != null) {
         ignored.clear();
         ignoredIds = null;
      }
      List<BaseActor> links = this.links;
      if (links != null) {
         links.clear();
         this.links = null;
      }
      List<BaseActor> linkedBy = this.linkedBy;
      if (linkedBy != null) {
         linkedBy.clear();
         this.linkedBy = null;
      }
      HashMap<Short, BaseActor> actorsById = this.actorsById;
      if (actorsById != null) {
         actorsById.clear();
         this.actorsById = null;
      }
      List<SkillInstance> parts = this.parts;
      if (parts != null) {
         // Parts get their cooldown reset and buffs are released before the lists are dropped.
         for (SkillInstance part : parts) {
            part.resetCooldown();
         }
         this.parts.clear();
         this.parts = null;
      }
      List<SkillState> states = skillStates;
      if (states != null) {
         for (SkillState state : states) {
            state.release();
         }
         skillStates.clear();
         skillStates = null;
      }
      removeControl();
      disposed = true;
   }

   /**
    * Slot 30 for type 0, 31 for type 1, in hundredths of a percent: 1500 makes damage 115 percent.
    * calculateDamage reads it from the actor being hit.
    */
   public int getDamageBonus(byte damageType) {
      if (damageType != 0) {
         if (damageType != 1) {
            return 0;
         }
         return properties[31];
      }
      return properties[30];
   }

   public void removeIgnored(short actorId) {
      List<Short> list = ignoredIds;
      if (list != null) {
         // Boxed so List.remove removes by value, not by index.
         list.remove(Short.valueOf(actorId));
      }
   }

   /**
    * Type 0 base info, 1 properties (Integer.MIN_VALUE after dispose), 2 custom data, 5 hit info,
    * 8 unified custom data; any other type gives 0.
    */
   public int getValueOf(int type, int index) {
      if (type != 0) {
         if (type != 1) {
            if (type != 2) {
               if (type != 5) {
                  if (type != 8) {
                     return 0;
                  }
                  return unifiedCustomData[index];
               }
               return getHitInfo(index);
            }
            return customData[index];
         }
         int[] props = properties;
         if (props == null) {
            return Integer.MIN_VALUE;
         }
         return props[index];
      }
      return getBaseInfo(index);
   }

   public void removeParticle(symbol.Symbol effect) {
      getStage().remove(effect);
   }

   public void clearLinks() {
      List<BaseActor> list = links;
      if (list != null) {
         list.clear();
      }
   }

   /**
    * Only type 5 index 18, the vertical speed, has a double value; everything else is NaN.
    */
   public double getDoubleValue(int type, int index) {
      if (type != 5 || index != 18) {
         return Double.NaN;
      }
      return getVSpeed();
   }

   public void removeActorById(BaseActor actor) {
      HashMap<Short, BaseActor> actorsById = this.actorsById;
      if (actorsById != null) {
         // Removes the entry only while it still maps to this very actor.
         actorsById.remove(Short.valueOf(actor.attributes[10]), actor);
      }
   }

   /**
    * Values 17 and 18 are the right and bottom edges; 20 and 21 are screen coordinates; from 22 on
    * the value maps to attributes slots further along.
    */
   public short getBaseInfo(int which) {
      if (which < 17) {
         return this.attributes[which];
      }
      switch (which) {
         case 17:
            {
               short[] attributes = this.attributes;
               return (short) (attributes[3] + attributes[5]);
            }
         case 18:
            {
               short[] attributes = this.attributes;
               return (short) (attributes[4] + attributes[6]);
            }
         case 19:
            // Only a Player has a value for 19; others give 0.
            if (this instanceof Player) {
               return ((Player) this).getAccumulated();
            }
            return 0;
         case 20:
            {
               int offsetX = app.sprite.TileMap.getOffsetX() - app.sprite.TileMap.getCenterX();
               return (short) (this.attributes[7] - offsetX);
            }
         case 21:
            {
               int offsetY = app.sprite.TileMap.getOffsetY() - app.sprite.TileMap.getCenterY();
               return (short) (this.attributes[8] - offsetY);
            }
         case 22:
            return this.attributes[20];
         case 23:
            return this.attributes[21];
         case 24:
            return this.attributes[22];
         case 25:
            return this.attributes[23];
         case 26:
            return this.attributes[27];
         case 27:
            return this.attributes[28];
         case 28:
            return this.attributes[29];
         case 29:
            return this.attributes[30];
         case 30:
            return this.attributes[31];
         case 31:
            return this.attributes[32];
         default:
            return 0;
      }
   }

   public app.ui.widget.Display2 getControl() {
      return control;
   }

   public int getCustomData(int which) {
      return customData[which];
   }

   /**
    * -1 once properties have been released.
    */
   public int getProperty(int which) {
      int[] props = properties;
      if (props != null) {
         return props[which];
      }
      return -1;
   }

   public Object getTag() {
      return tag;
   }

   public int getUnifiedCustomDatas(int which) {
      return unifiedCustomData[which];
   }

   @Override
   public final int getX() {
      return attributes[7];
   }

   @Override
   public final int getY() {
      return attributes[8];
   }

   public void clearIgnored() {
      List<Short> list = ignoredIds;
      if (list != null) {
         list.clear();
      }
   }

   public void removeReplaceActor(BaseActor oldActor) {
      HashMap<BaseActor, BaseActor> replacements = this.replacements;
      if (replacements != null) {
         replacements.remove(oldActor);
      }
   }

   @Override
   public app.anim.Animation createView(app.graphics.Canvas canvas, SpriteState state, int x, int y, float scaleX, float scaleY) {
      return create(canvas, state, x, y, scaleX, scaleY, false);
   }

   protected final void resetPreviousState() {
      previousState = -1;
   }

   public final short getDirection() {
      return attributes[14];
   }

   /**
    * Safe to call from a mover while updateMovers runs, because that loop walks backwards. An
    * empty list clears flag 8192.
    */
   public void removeMover(game.script.Mover mover) {
      List<game.script.Mover> list = movers;
      if (list != null) {
         list.remove(mover);
         if (movers.size() == 0) {
            clearFlag(8192);
         }
      }
   }

   /**
    * Frees every drawer and lowers the counter once per slot, free or not, keeping it at 0 or
    * above; the overlay is unregistered each time it reaches 0.
    */
   public void finishDamageNumbers(short speed) {
      if (this.damageNumbers != null) {
         int i = 0;
         while (true) {
            game.data.TextDrawer[] numbers = this.damageNumbers;
            if (i >= numbers.length) {
               return;
            }
            numbers[i].reset();
            if (--activeDamageNumbers <= 0) {
               activeDamageNumbers = 0;
               game.save.GameWorld battle = this.battle;
               if (battle != null) {
                  battle.unregisterOverlay(this);
               }
            }
            i++;
         }
      }
   }

   /**
    * Damage pipeline: zero damage returns 0; a percent-of-max-HP hit skips defense, crits and
    * bonuses and returns properties[1] * percent / 100; otherwise crit, defense, level penalty and
    * damage bonus are applied in that order, with a floor of 1.
    */
   protected int calculateDamage(BaseActor attacker, Tiered stats, int damage, int percent, byte damageType,
         boolean ignoreDefense, boolean critical, boolean usePenetration, boolean percentOfMaxHp, int levelDifference) {
      int critBonus = 0;
      if (damage == 0) {
         return 0;
      }
      long result = damage;
      if (percentOfMaxHp) {
         // Ten percent of a max HP of 500 is 50, with no defense, crit or bonus.
         return properties[1] * percent / 100;
      }
      long defense;
      if (ignoreDefense) {
         defense = 0L;
      } else {
         defense = getDefense(stats, damageType, usePenetration);
      }
      // The crit multiplier is 10000 plus the attacker's count 18 minus this actor's properties[32],
      // never below 10000; a bonus of 5000 turns 200 damage into 300.
      if (critical) {
         int bonus = stats.getCount(18) - properties[32];
         if (bonus >= 0) {
            critBonus = bonus;
         }
         critBonus += 10000;
         result = result * critBonus / 10000L;
      }
      if (defense != 0L) {
         // Factor 0 subtracts defense flat and turns a negative result into 1. Otherwise damage
         // times F*100 is divided by F*100 + 6|defense|, at least 1: F 50, damage 300, defense 250
         // gives 1500000/6500 = 230. A negative defense gives double damage minus that, 600-230 =
         // 370.
         int factor = database.getDefenseFactor();
         if (factor == 0) {
            result -= defense;
            if (result < 0L) {
               result = 1L;
            }
         } else {
            long scaledFactor = factor * 100;
            long scaled = scaledFactor * result;
            long reduced = scaled / (scaledFactor + Math.abs(defense) * 6L);
            if (reduced == 0L && scaled > 0L) {
               reduced = 1L;
            }
            if (defense < 0L) {
               result = (result << 1) - reduced;
            } else {
               result = reduced;
            }
         }
      }
      // A positive level difference cuts damage by the penalty rate per level: rate 5 and
      // difference 3 keep 85 percent. A cut above 100 percent ends at the floor of 1.
      long total = (levelDifference > 0 ? result * (100 - getPenaltyRate(damageType) * levelDifference) / 100L : result)
            * (getDamageBonus(damageType) + 10000) / 10000L;
      return (int) (total <= 0L ? 1L : total);
   }

   /**
    * Scans from the end and removes up to count parts whose order id lies in the inclusive range,
    * resetting their cooldown.
    */
   public void removeParts(int minOrderId, int maxOrderId, int count) {
      List<SkillInstance> list = parts;
      if (list != null && count > 0) {
         for (int i = list.size() - 1; i > -1; i--) {
            int orderId = parts.get(i).getSkillData().getOrderId();
            if (orderId >= minOrderId && orderId <= maxOrderId) {
               parts.remove(i).resetCooldown();
               if (--count == 0) {
                  return;
               }
            }
         }
      }
   }

   /**
    * The raw equipment value, 0 without equipment; getDefense reads slots 24 and 25 through it as
    * hundredths of a percent.
    */
   @Override
   public int getValue(int which) {
      game.data.Equipment equipment = this.equipment;
      if (equipment != null) {
         return equipment.getProperty(which, equipment_st);
      }
      return 0;
   }

   public void clearStatusFlag(int flag) {
      short[] attributes = this.attributes;
      attributes[25] &= ~(flag & 0xffff);
      attributes[26] = (short) (~(flag >> 16 & 0xffff) & attributes[26]);
   }

   public final short getType() {
      return attributes[2];
   }

   /**
    * Copies only the name label settings. The player releases its resources depending on whether
    * the other actor's animation is absent or of kind 0.
    */
   public void copyFrom(BaseActor baseActor) {
      nameText = baseActor.nameText;
      nameColor = baseActor.nameColor;
      nameFont = baseActor.nameFont;
      nameStyle = baseActor.nameStyle;
      nameOffsetX = baseActor.nameOffsetX;
      nameOffsetY = baseActor.nameOffsetY;
      app.anim.TileMap anim = baseActor.getAnimation();
      boolean standard = anim == null || anim.getKind() == 0;
      animator.releaseAll(standard);
   }

   public void restartAnimation() {
      animator.reset();
   }

   /**
    * Rates come from the database: physical for type 0, magic for type 1, 0 otherwise.
    */
   public byte getPenaltyRate(byte damageType) {
      if (damageType != 0) {
         if (damageType != 1) {
            return 0;
         }
         return database.getMagicPenaltyRate();
      }
      return database.getPhysicalPenaltyRate();
   }

   public app.anim.TileMap loadAnimation() {
      return animation = getAnimationById(attributes[10]);
   }

   public void clearActorsById() {
      HashMap<Short, BaseActor> actorsById = this.actorsById;
      if (actorsById != null) {
         actorsById.clear();
      }
   }

   public final app.sprite.TileMap getMap() {
      return battle.getMap();
   }

   public final void resetMouseMode() {
      mouseMode = 1;
   }

   public void clearMovers() {
      List<game.script.Mover> list = movers;
      if (list != null) {
         list.clear();
      }
   }

   public final short getMoveDirection() {
      return attributes[16];
   }

   public void applyDrain() {
      addDrainedHp();
   }

   public final short getMoveDistance() {
      return moveDistance;
   }

   /**
    * Starts the effect block indexed by attributes[17] when none is attached and no mover runs
    * (flag 8192). It returns true only if a block is still attached after the first run.
    */
   public final boolean tryStartMoveset() {
      if (attributes[17] > -1 && super.getBlock() == null && !checkFlag(8192)) {
         short index = attributes[17];
         setBlock(getBattle().getEffects()[index]);
         super.run(engine.getEventRunner());
         resetPreviousState();
         if (super.getBlock() != null) {
            return true;
         }
      }
      return false;
   }

   /**
    * Marks every buff paused and subtracts its deltas, scaling current HP and MP like expiry does.
    * The deltas are kept so resumeBuffs can add them back.
    */
   public void pauseBuffs() {
      List<SkillState> list = skillStates;
      if (list != null && list.size() > 0) {
         for (int i = 0; i < 39; i++) {
            for (SkillState state : skillStates) {
               state.paused = true;
               if (i != 0 && i != 2) {
                  addProperty(i, -state.deltas[i]);
                  continue;
               }
               int[] props = properties;
               int max = i + 1;
               if (props[max] != 0) {
                  addProperty(i, (int) -((long) (props[i] * state.deltas[max]) / props[max]));
               }
            }
         }
      }
   }

   /**
    * Attacks with the current frame's attack shape at the actor's own position and facing; crits
    * are allowed, targets turn to face it, and no hit list is kept.
    */
   public void attack(byte relation, byte attackType, int damage, int percent, short rangeY,
         ActorCallback hitCallback, ActorCallback dodgeCallback, ActorCallback blockCallback, boolean canDodge,
         boolean canBlock, boolean ignoreDefense, boolean canDrain, boolean canReflect, boolean applyCritResist,
         boolean usePenetration, boolean forceCritical, boolean guaranteedDrain, boolean transferMana,
         boolean forceHeavyHit, boolean usePercent, int maxTargets) {
      app.anim.Frame frame = getCurrentFrame(true);
      if (frame != null) {
         short[] attributes = this.attributes;
         attackArea(frame, relation, attackType, damage, percent, rangeY, attributes[7], attributes[8], attributes[14], canDodge, canBlock,
               ignoreDefense, canDrain, canReflect, applyCritResist, usePenetration, forceCritical, guaranteedDrain,
               forceHeavyHit, transferMana, true, false, usePercent, hitCallback, dodgeCallback, blockCallback, null,
               maxTargets);
      }
   }

   /**
    * Negative ids, or no map, give null.
    */
   public BaseActor getActorById(short actorId) {
      HashMap<Short, BaseActor> actorsById = this.actorsById;
      if (actorsById != null && actorId > -1) {
         return actorsById.get(actorId);
      }
      return null;
   }

   /**
    * Out-of-range state or direction leaves the frame unchanged.
    */
   public void refreshFrame(boolean restart) {
      short direction = getDirection();
      short state = getState();
      short[][] frames = stateFrames;
      if (frames != null && state >= 0 && state < frames.length && direction >= 0 && direction < frames[state].length) {
         setFrameIndex(frames[state][direction], restart);
      }
   }

   /**
    * Undoes each matching buff like expiry does, runs its end effects and releases it, scanning
    * from the end and stopping after count removals.
    */
   public void removeBuff(int start, int end, int count) {
      List<SkillState> list = skillStates;
      if (list != null && count > 0) {
         for (int i = list.size() - 1; i > -1; i--) {
            SkillState state = skillStates.get(i);
            game.data.CharacterData data = state.getBuffData();
            int orderId = data.getOrderId();
            if (orderId >= start && orderId <= end && count > 0) {
               boolean propertyBuff = data.isPropertyBuff();
               int j = 0;
               if (propertyBuff) {
                  for (int idx = 0; idx < 39; idx++) {
                     if (idx != 0 && idx != 2) {
                        addProperty(idx, -state.deltas[idx]);
                     } else {
                        int[] props = properties;
                        int max = idx + 1;
                        if (props[max] != 0) {
                           long value = (long) (props[idx] * state.deltas[max]) / props[max];
                           props[idx] = (int) (props[idx] - value);
                        }
                     }
                  }
                  clampValues();
               }
               ValueRange[] ranges = data.getEndEffects();
               if (ranges != null) {
                  int length = ranges.length;
                  for (; j < length; j++) {
                     ValueRange range = ranges[j];
                     int[] unified = this.unifiedCustomData;
                     short index = range.index;
                     unified[index] = app.gamelogic.EventOps.applyIntOp(range.kind, unified[index], range.clamp(state.performId));
                  }
               }
               skillStates.remove(i).release();
               if (--count == 0) {
                  return;
               }
            }
         }
      }
   }

   public void removeControl() {
      app.ui.widget.Display2 control = this.control;
      if (control != null) {
         control.getParent().removeControl(this.control);
         this.control.dispose();
         this.control = null;
      }
   }

   public void removeParticleEffect(String effectId) {
      symbol.Symbol effect = engine.getParticles().findInstanceByName(effectId);
      if (effect != null) {
         removeParticle(effect);
      }
   }

   /**
    * Builds the maps only when the animation has actions. mlgDone is cleared on each new mapping
    * so every action is rewritten again; the current action is done now and the others on their
    * next setFrameIndex.
    */
   public void replaceMLG(int imageId, int newImageId) {
      if (imageId != -1 && newImageId != -1) {
         if (mlgMap == null) {
            app.anim.TileMap anim = animation;
            if (anim == null || anim.getLayers() == null) {
               return;
            }
            mlgMap = new SparseIntArray();
            mlgKeys = new HashMap<>();
            mlgDone = new boolean[animation.getLayers().length];
         } else {
            Arrays.fill(mlgDone, false);
         }
         mlgMap.put(imageId, newImageId);
         applyLayerReplacements(attributes[11]);
      }
   }

   /**
    * Clears paused and adds the deltas back. A percentage buff's delta is recomputed from the
    * current property, which no longer holds this buff. Max slots 1 and 3 also lift their current
    * value proportionally: a delta of 20 on a max of 100 adds 10 to a current of 50.
    */
   public void resumeBuffs() {
      List<SkillState> list = skillStates;
      if (list != null && list.size() > 0) {
         for (int i = 0; i < 39; i++) {
            for (SkillState state : skillStates) {
               state.paused = false;
               game.data.CharacterData data = state.getBuffData();
               if (data.hasPercentage(i)) {
                  long value = properties[i] * state.percents[i] / 10000L;
                  int[] deltas = state.deltas;
                  deltas[i] = (int) value;
                  addProperty(i, deltas[i]);
               } else if (i != 0 && i != 2) {
                  addProperty(i, state.deltas[i]);
               } else {
                  int[] props = properties;
                  int max = i + 1;
                  if (props[max] != 0) {
                     int[] deltas = state.deltas;
                     deltas[i] = (int) ((long) (deltas[i] * props[i]) / props[max]);
                     addProperty(i, deltas[i]);
                  }
               }
               if (i != 1 && i != 3) {
                  continue;
               }
               if (data.hasPercentage(i)) {
                  int[] props = properties;
                  if (props[i] != 0) {
                     long value = props[i] * state.percents[i] / 10000L;
                     int lower = i - 1;
                     addProperty(lower, (int) (props[lower] * value / props[i]));
                  }
                  continue;
               }
               int[] props = properties;
               if (props[i] != 0) {
                  int lower = i - 1;
                  addProperty(lower, (int) ((long) (props[lower] * state.deltas[i]) / props[i]));
               }
            }
         }
      }
   }

   @Override
   public boolean isMirrored() {
      return attributes[14] == 3;
   }

   /**
    * Hits every targetable actor whose body meets the attack box. maxTargets 0 does nothing, and a
    * negative one never matches the counter, so it means no limit. rangeY -1 means any vertical
    * distance. An empty box ends the call before the listener runs.
    */
   public void attackArea(Attributes attack, byte relation, byte attackType, int damage, int percent, short rangeY,
         int x, int y, short direction, boolean canDodge, boolean canBlock, boolean ignoreDefense, boolean canDrain,
         boolean canReflect, boolean applyCritResist, boolean usePenetration, boolean forceCritical,
         boolean guaranteedDrain, boolean forceHeavyHit, boolean transferMana, boolean canCritical,
         boolean keepDirection, boolean usePercent, ActorCallback hitCallback, ActorCallback dodgeCallback,
         ActorCallback blockCallback, List<BaseActor> hitList, int maxTargets) {
      if (attack.getRarity() != 0 && maxTargets != 0) {
         d9.HeaderBase attackBox = attack.getEffect(x, y, direction);
         if (attackBox.isEmpty()) {
            return;
         }
         if (resetMode == 1) {
            clearIgnored();
         }
         List<BaseActor> actors = battle.getActors();
         int count = actors.size();
         short freeze = attack.getDefense();
         int hitCount = 0;
         int targets = 0;
         for (int i = 0; i < count; i++) {
            BaseActor target = actors.get(i);
            if ((hitList == null || !hitList.contains(target)) && target.canTarget(this, relation)) {
               d9.HeaderBase body = target.eleAttackRect();
               if (body != null && !body.isEmpty()
                     && (rangeY != -1 && Math.abs(attributes[8] - target.attributes[8]) > rangeY ? 0 : 1) != 0
                     && attackBox.intersects(body)) {
                  // Read before receiveHit, which returns true for an invincible target; such a
                  // target still gets the hit effects but is left out of the hit count.
                  boolean invincible = target.checkFlag(4096);
                  if (target.receiveHit(this, this, attack, damage, percent, attackType, canDodge, canBlock,
                        ignoreDefense, canDrain, canReflect, applyCritResist, usePenetration, forceCritical,
                        guaranteedDrain, transferMana, canCritical, keepDirection, forceHeavyHit, usePercent,
                        dodgeCallback, blockCallback)) {
                     // Damage types 0, 1 and 5 mark the target hit (flag 131072), freeze both
                     // sides for the attack's freeze frames and record the hit offset; types 2 to
                     // 4 only run the callback.
                     if (attackType != 0 && attackType != 1 && attackType != 5) {
                        if ((attackType == 2 || attackType == 3 || attackType == 4) && hitCallback != null) {
                           hitCallback.invoke(this, null, target);
                        }
                     } else {
                        target.setFlag(131072);
                        raiseFreezeTime(freeze);
                        target.raiseFreezeTime(freeze);
                        int attackCenterX = attackBox.x + (attackBox.width >> 1);
                        int attackCenterY = attackBox.y + (attackBox.height >> 1);
                        int bodyCenterX = body.x + (body.width >> 1);
                        int bodyCenterY = body.y + (body.height >> 1);
                        target.hitOffsetX = (short) (attackCenterX - bodyCenterX);
                        target.hitOffsetY = (short) (attackCenterY - bodyCenterY);
                        if (!invincible) {
                           hitCount++;
                        }
                        if (hitCallback != null) {
                           hitCallback.invoke(this, null, target);
                        }
                     }
                     if (hitList != null) {
                        hitList.add(target);
                     }
                     targets++;
                     if (targets == maxTargets) {
                        break;
                     }
                  }
               }
            }
         }
         HitCountListener listener = hitCountListener;
         if (listener != null) {
            listener.onHitCount(hitCount);
         }
         return;
      }
   }

   /**
    * Unmapped actors come back unchanged.
    */
   public BaseActor getReplacement(BaseActor actor) {
      HashMap<BaseActor, BaseActor> replacements = this.replacements;
      if (replacements != null) {
         BaseActor replacement = replacements.get(actor);
         if (replacement != null) {
            actor = replacement;
         }
      }
      return actor;
   }

   /**
    * The layer mappings refer to the old animation's actions, so they are dropped. Only
    * non-standard kinds refresh the frame here.
    */
   public final void setAnimationId(short animationId) {
      animation = getAnimationById(animationId);
      SparseIntArray mlgMap = this.mlgMap;
      if (mlgMap != null) {
         mlgMap.clear();
         SparseIntArray mlgMap2 = this.mlgMap2;
         if (mlgMap2 != null) {
            mlgMap2.clear();
         }
         this.mlgMap = null;
         mlgDone = null;
      }
      animStates = engine.getAnimStates(animationId);
      stateFlags = engine.getStateFlags(animationId);
      stateFrames = engine.getStateFrames(animationId);
      restartAnimation();
      app.anim.TileMap anim = animation;
      if (anim != null && anim.getKind() != 0) {
         refreshFrame(true);
      }
   }

   /**
    * Routes writes to attributes slots that have side effects. The position setters lift the occupancy
    * and clamp to the map size, and a height above 0 is stored as 0.
    */
   public void setBaseInfo(int which, short data) {
      if (which != 2) {
         if (which != 7) {
            if (which != 8) {
               if (which != 9) {
                  switch (which) {
                     case 14:
                        // Direction values 0 to 6 go to setDirection, where 4 is random, 6 is
                        // opposite and 5 is ignored.
                        if (data >= 0 && data <= 6) {
                           setDirection((byte) data, false);
                        }
                        break;
                     // Sets both the step length and the speed slot used by moveToward.
                     case 15:
                        setMoveDistance(data);
                        this.attributes[15] = data;
                        break;
                     case 16:
                        if (data >= 0 && data < 4) {
                           setMoveDirection((byte) data);
                        }
                        break;
                     default:
                        switch (which) {
                           // Screen-relative x: the scroll offset is added and the aux tile at the
                           // old spot is cleared.
                           case 20:
                              {
                                 app.sprite.TileMap map = getMap();
                                 short[] attributes = this.attributes;
                                 map.clearTileAux(attributes[7], attributes[8]);
                                 setPosition(app.sprite.TileMap.getOffsetX() + data, this.attributes[8]);
                                 break;
                              }
                           case 21:
                              {
                                 app.sprite.TileMap map = getMap();
                                 short[] attributes = this.attributes;
                                 map.clearTileAux(attributes[7], attributes[8]);
                                 setPosition(this.attributes[7], app.sprite.TileMap.getOffsetY() + data);
                                 break;
                              }
                           case 22:
                              {
                                 // Height is kept at 0 or below; a positive value becomes 0.
                                 short height = data > 0 ? (short) 0 : data;
                                 this.attributes[20] = height;
                                 break;
                              }
                           case 23:
                              this.attributes[21] = data;
                              break;
                           case 24:
                              this.attributes[22] = data;
                              break;
                           case 25:
                              this.attributes[23] = data;
                              break;
                           case 26:
                              this.attributes[27] = data;
                              break;
                           case 27:
                              this.attributes[28] = data;
                              baseScaleX = data;
                              break;
                           case 28:
                              this.attributes[29] = data;
                              baseScaleY = data;
                              break;
                           case 29:
                              this.attributes[30] = data;
                              break;
                           case 30:
                              this.attributes[31] = data;
                              break;
                           case 31:
                              this.attributes[32] = data;
                              break;
                           default:
                              break;
                        }
                        break;
                  }
               } else if (data >= 0 && data < stateFrames.length) {
                  setState(data);
               }
            } else {
               app.sprite.TileMap map = getMap();
               // Clamped to 0..height, one more than setPosition allows.
               if (data < 0) {
                  data = 0;
               } else if (data > map.getHeight()) {
                  data = (short) map.getHeight();
               }
               clearOccupancy();
               this.attributes[8] = data;
            }
         } else {
            app.sprite.TileMap map = getMap();
            if (data < 0) {
               data = 0;
            } else if (data > map.getWidth()) {
               data = (short) map.getWidth();
            }
            clearOccupancy();
            this.attributes[7] = data;
         }
      } else {
         this.attributes[which] = data;
      }
   }

   /**
    * drawFrame centres the control on the actor plus these offsets on every draw.
    */
   public void setControl(app.ui.widget.Display2 control, int offsetX, int offsetY) {
      this.control = control;
      controlOffsetX = offsetX;
      this.controlOffsetY = offsetY;
   }

   public void setCustomData(int which, int value) {
      customData[which] = value;
   }

   /**
    * The side effects apply only when flag is exactly 1 or 2: 1 marks this tile occupied with
    * value 1, and 2 resets the jump.
    */
   public void setFlag(int flag) {
      if (flag != 1) {
         if (flag == 2) {
            resetJump();
         }
      } else {
         getMap().setTileValue((byte) 4, this.attributes[7], this.attributes[8], (short) 1);
      }
      short[] attributes = this.attributes;
      attributes[18] |= flag & 0xffff;
      attributes[19] = (short) (flag >> 16 & 0xffff | attributes[19]);
   }

   public void setName(String name, long color, byte style, short nameX, short nameY) {
      setName(name, color, (byte) 0, style, nameX, nameY);
   }

   /**
    * The engine's flag table maps an index to an animation id; an index out of range does nothing.
    */
   public final void setNonsceneActorAnimationId(int animationIndex) {
      short[] ids = engine.getFlagTable();
      if (ids != null && animationIndex > -1 && animationIndex < ids.length) {
         setAnimationId(ids[animationIndex]);
      }
   }

   /**
    * true asks for notification, so the suppress bit is cleared: which 5 with false sets bit 5 of
    * the low mask.
    */
   public void setNotifyUpdateUIProperty(int which, boolean flag) {
      if (which < 32) {
         if (flag) {
            clearNotifyMask(1 << which);
         } else {
            setNotifyMask(1 << which);
         }
      } else if (flag) {
         clearNotifyMask2(1 << which - 32);
      } else {
         setNotifyMask2(1 << which - 32);
      }
   }

   /**
    * No notification; clamps still apply.
    */
   public void setProperty(int which, int property) {
      setAttribute(which, property, false, -1);
   }

   public void setShader(int shader) {
      this.shader = shader;
   }

   /**
    * Only non-standard animation kinds take a skin index.
    */
   public final void setSpineSkinId(int skinIndex) {
      app.anim.TileMap anim = animation;
      if (anim != null && anim.getKind() != 0) {
         animator.setPosition(skinIndex);
      }
   }

   public void setTag(Object tag) {
      this.tag = tag;
   }

   public void setUnifiedCustomDatas(int which, int value) {
      unifiedCustomData[which] = value;
   }

   /**
    * Hits one target. x and y of Integer.MIN_VALUE with direction -1 mean the actor's own position
    * and facing. An empty attack box still hits and keeps the target's facing. Unlike attackArea,
    * types 2 to 4 do not run the hit callback. The listener gets 1, or 0 for an invincible target
    * or a miss, but nothing at all when the target has no body rect.
    */
   public void attackTarget(Attributes attack, BaseActor target, byte attackType, int damage, int percent,
         short rangeY, int x, int y, short direction, boolean canDodge, boolean canBlock, boolean ignoreDefense,
         boolean canDrain, boolean canReflect, boolean applyCritResist, boolean usePenetration,
         boolean forceCritical, boolean guaranteedDrain, boolean transferMana, boolean forceHeavyHit,
         boolean usePercent, ActorCallback hitCallback, ActorCallback dodgeCallback, ActorCallback blockCallback) {
      if (attack.getRarity() == 0) {
         return;
      }
      if (resetMode == 1) {
         clearIgnored();
      }
      if (x == Integer.MIN_VALUE && y == Integer.MIN_VALUE && direction == -1) {
         short[] attributes = this.attributes;
         x = attributes[7];
         y = attributes[8];
         direction = attributes[14];
      }
      d9.HeaderBase attackBox = attack.getEffect(x, y, direction);
      short freeze = attack.getDefense();
      d9.HeaderBase body = target.eleAttackRect();
      if (body != null && !body.isEmpty()) {
         if ((rangeY != -1 && Math.abs(this.attributes[8] - target.attributes[8]) > rangeY ? 0 : 1) == 0) {
            return;
         }
         int hitCount;
         if ((!attackBox.isEmpty() && !attackBox.intersects(body) ? 0 : 1) != 0) {
            int invincible = target.checkFlag(4096) ? 1 : 0;
            if (target.receiveHit(this, this, attack, damage, percent, attackType, canDodge, canBlock, ignoreDefense,
                  canDrain, canReflect, applyCritResist, usePenetration, forceCritical, guaranteedDrain, transferMana,
                  true, attackBox.isEmpty(), forceHeavyHit, usePercent, dodgeCallback, blockCallback)
                  && (attackType == 0 || attackType == 1 || attackType == 5)) {
               target.setFlag(131072);
               raiseFreezeTime(freeze);
               target.raiseFreezeTime(freeze);
               int attackCenterX = attackBox.x + (attackBox.width >> 1);
               int attackCenterY = attackBox.y + (attackBox.height >> 1);
               int bodyCenterX = body.x + (body.width >> 1);
               int bodyCenterY = body.y + (body.height >> 1);
               target.hitOffsetX = (short) (attackCenterX - bodyCenterX);
               target.hitOffsetY = (short) (attackCenterY - bodyCenterY);
               hitCount = invincible ^ 1;
               if (hitCallback != null) {
                  hitCallback.invoke(this, null, target);
               }
            } else {
               hitCount = 0;
            }
         } else {
            hitCount = 0;
         }
         HitCountListener listener = hitCountListener;
         if (listener != null) {
            listener.onHitCount(hitCount);
         }
         return;
      }
   }

   public void setSpineLoop(boolean loop) {
      app.anim.TileMap anim = animation;
      if (anim != null && anim.getKind() != 0) {
         animator.setLoop(loop);
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }

   /**
    * Applies damage types 0 and 1 (only with no attack or an attack of rarity 1): final damage,
    * shield, HP, drain and reflect. Then it picks a reaction state. Type 5 gets only the reaction.
    * It returns whether the actor still has HP.
    */
   protected boolean takeDamage(BaseActor attacker, Tiered stats, int damage, int percent, byte attackType,
         Attributes attack, boolean ignoreDefense, boolean critical, boolean canDrain, boolean canReflect,
         boolean usePenetration, boolean guaranteedDrain, boolean forceHeavyHit, boolean usePercent,
         int levelDifference) {
      if (attack != null) {
         lastHitValue = attack.getSlot();
      }
      if ((attack == null || attack.getRarity() == 1) && (attackType == 0 || attackType == 1)) {
         int finalDamage = calculateDamage(attacker, stats, damage, percent, attackType, ignoreDefense, critical,
               usePenetration, usePercent, levelDifference);
         // Flag 65536 on the target adds its damage to the attacker's totalDamage.
         if (checkFlag(65536)) {
            attacker.totalDamage += finalDamage;
         }
         lastDamage = finalDamage;
         int[] props = properties;
         // The shield in properties[33] absorbs first, and the number shown is the part it actually
         // absorbed.
         if (props[33] > 0) {
            showDamageNumber(attacker, 6, Math.min(props[33], finalDamage));
         }
         // properties[33] may go negative here; a negative value is the overflow that reaches HP below.
         properties[33] -= finalDamage;
         List<SkillState> list = skillStates;
         if (list != null) {
            // the shield granted by buffs absorbs the damage in order
            Iterator<SkillState> iterator = list.iterator();
            int remaining = finalDamage;
            while (iterator.hasNext()) {
               int[] deltas = iterator.next().deltas;
               if (deltas[33] > 0) {
                  int left = deltas[33] - remaining;
                  if (left >= 0) {
                     deltas[33] = left;
                     break;
                  }
                  remaining = -left;
                  deltas[33] = 0;
               }
            }
         }
         int[] props1 = properties;
         // The overflow moves into HP and properties[33] goes back to 0. Status flag 1 inverts the sign,
         // so the overflow heals instead of hurting.
         if (props1[33] < 0) {
            setAttribute(0, props1[0] + (hasStatusFlag(1) ? -properties[33] : properties[33]), false, -1);
            if (critical) {
               showDamageNumber(attacker, 2, -properties[33]);
            } else {
               showDamageNumber(attacker, 0, -properties[33]);
            }
            properties[33] = 0;
         }
         if ((guaranteedDrain || canDrain)
               && app.events.MathUtil.chance(guaranteedDrain ? 10000 : stats.getCount(19), 10000)) {
            attacker.setFlag(1048576);
            // Count 20 is hundredths of a percent of the final damage: 3000 of 200 drains 60.
            int drained = stats.getCount(20) * finalDamage / 10000;
            if (drained != 0) {
               attacker.drainAmount += drained;
               battle.onDrain(attacker);
            }
         }
         // The reflect chance is properties[22] out of 10000, and the reflected share is properties[23] in
         // hundredths of a percent of the final damage. That amount is taken from the attacker's
         // HP.
         if (canReflect && app.events.MathUtil.chance(properties[22], 10000)) {
            attacker.setFlag(8388608);
            int reflected = finalDamage * properties[23] / 10000;
            attacker.changeProperty(0, -reflected, true, attributes[27]);
            attacker.reflectedDamage += reflected;
         }
      }
      // A living actor gets the first reaction unless the hit is forced heavy or the attacker's
      // count 28 chance (out of 10000) succeeds, which gives the second. Flag 262144 on the actor
      // blocks both, and state bits 2 and 16 block them one each. A dead actor takes the attack's
      // death state.
      if (properties[0] > 0) {
         if (!forceHeavyHit && !app.events.MathUtil.chance(stats.getCount(28), 10000)) {
            short state;
            if (attack != null) {
               state = attack.getPrice();
               setHitShader(attack.getScore(), attack.getKind(), true);
            } else {
               state = -1;
            }
            if (!checkFlag(262144) && state != -1 && state < stateFrames.length && !hasCurrentStateFlag(2)) {
               setPendingAnim(state);
            }
         } else {
            short state;
            if (attack == null) {
               state = -1;
            } else {
               state = attack.getDurability();
            }
            if (!checkFlag(262144) && state != -1 && state < stateFrames.length && !hasCurrentStateFlag(16)) {
               setPendingAnim(state);
            }
         }
         return true;
      }
      short state;
      if (attack == null) {
         state = -1;
      } else {
         state = attack.getWeight();
      }
      if (state != -1 && state < stateFrames.length) {
         setPendingAnim(state);
      }
      return false;
   }

   public final game.save.GameWorld getBattle() {
      return battle;
   }

   public void setHitCountListener(HitCountListener listener) {
      hitCountListener = listener;
   }

   protected game.save.SceneManager getEngine() {
      return engine;
   }

   public void setTagId(short tagId) {
      this.tagId = tagId;
   }

   /**
    * Hit results for scripts. Cases 13 and 14 are max HP or MP times slots 26 or 27 over 10000
    * (1000 and 500 give 50); 17 is the player's first index; unknown values give 0.
    */
   public int getHitInfo(int which) {
      int none = 0;
      switch (which) {
         case 0:
            return totalDamage;
         case 1:
            {
               int[] props = properties;
               if (props != null) {
                  return props[0];
               }
               return 0;
            }
         case 2:
            {
               int[] props = properties;
               if (props != null) {
                  return props[2];
               }
               return 0;
            }
         case 3:
            {
               int[] props = properties;
               if (props != null) {
                  return props[16];
               }
               return 0;
            }
         case 4:
            return lastDamage;
         case 5:
            return hitOffsetX;
         case 6:
            return hitOffsetY;
         case 7:
            return stepX;
         case 8:
            return stepY;
         case 9:
            return drainAmount;
         case 10:
            return manaDrained;
         case 11:
            return reflectedDamage;
         case 12:
            return lastHeal;
         case 13:
            {
               int[] props = properties;
               return props != null ? props[1] * props[26] / 10000 : none;
            }
         case 14:
            {
               int[] props = properties;
               return props != null ? props[3] * props[27] / 10000 : none;
            }
         case 15:
            return lastHitValue;
         case 16:
            return lastShield;
         case 17:
            {
               app.anim.AnimPlayer animator = this.animator;
               if (animator != null) {
                  return animator.getIndices()[0];
               }
               return -1;
            }
         case 18:
            return (int) getVSpeed();
         default:
            return 0;
      }
   }

   public void setResetMode(byte resetMode) {
      this.resetMode = resetMode;
   }

   /**
    * skipPush true keeps the frame's push and commands from running; the layer id is still tried
    * as a non-forced flash.
    */
   @Override
   public void onFrameUpdate(app.anim.Frame frame, boolean skipPush) {
      if (!skipPush) {
         applyFramePush(frame);
         applyCommand(battle, frame);
      }
      setHitShader(frame.getLayerId(), (byte) 0, false);
   }

   /**
    * Mode 0 places at absolute map coordinates (clamped; -1, -1 keeps the current spot), mode 1
    * adds the scroll offset without clamping, and any other mode keeps the position. The actor is
    * then made touchable, turned, and the battle re-sorts its actors and draw order.
    */
   public void placeAt(short x, short y, byte mode, byte direction, boolean collidable) {
      clearOccupancy();
      if (mode != 0) {
         if (mode == 1) {
            this.attributes[7] = (short) (app.sprite.TileMap.getOffsetX() + x);
            this.attributes[8] = (short) (app.sprite.TileMap.getOffsetY() + y);
         }
      } else {
         if (x == -1 && y == -1) {
            short[] attributes = this.attributes;
            x = attributes[7];
            y = attributes[8];
         }
         setPosition(x, y);
      }
      if (collidable) {
         setFlag(16);
      } else {
         clearFlag(16);
      }
      setFlag(8);
      setDirection(direction, true);
      if (this == battle.getSelected()) {
         battle.updateSelectionPosition();
      }
      battle.rebuildSortedActors();
      battle.rebuildDrawOrder();
   }

   /**
    * step -1 advances one offset: reaching the last index sets pathNearEnd, and going past it
    * wraps to index 1. An explicit step moves by the offsets between the old and new index,
    * forward or backward: from 2 to 5 adds offsets 3 to 5, and from 5 to 2 subtracts them.
    */
   public final void stepPath(int step) {
      app.input.Effect path = this.path;
      if (path != null) {
         boolean blocked = false;
         pathNearEnd = false;
         short[] stepsX = path.getOffsetsX();
         short[] stepsY = this.path.getOffsetsY();
         boolean always = true;
         int previousIndex = pathIndex;
         if (step == -1) {
            int next = pathIndex + 1;
            pathIndex = next;
            if (next == stepsX.length - 1) {
               pathNearEnd = true;
            } else if (next == stepsX.length) {
               pathIndex = 1;
            } else if (next > stepsX.length) {
               return;
            }
         } else {
            pathIndex = step;
         }
         short[] attributes = this.attributes;
         short startX = (short) (posX = attributes[7]);
         short startY = (short) (posY = attributes[8]);
         app.sprite.TileMap map = battle.getMap();
         short occupancy = map.getTileValue((byte) 4, startX, startY);
         if (this.attributes[2] != 100 && !hasStatusFlag(16)) {
            clearOccupancy();
         }
         if (step > -1) {
            int from = Math.min(previousIndex, step) + 1;
            int to = Math.max(previousIndex, step);
            short dx = 0;
            short dy = 0;
            for (; from <= to; from++) {
               dx += stepsX[from];
               dy += stepsY[from];
            }
            if (previousIndex <= step) {
               posX += dx;
               posY += dy;
            } else {
               posX -= dx;
               posY -= dy;
            }
         } else {
            int x = posX;
            int index = pathIndex;
            posX = x + stepsX[index];
            posY += stepsY[index];
         }
         // Blocking and the view rule match startPath: an unselected player outside the view stays
         // put.
         if (this.attributes[2] < 100) {
            blocked = map.isBlocked(posX, posY, true);
         } else if (!(this instanceof Player)) {
            app.events.MathUtil.rectContains(posX, posY, 0, 0, map.getWidth(), map.getHeight());
         }
         if (!(this instanceof Player) || getBattle().getSelected() == this || app.events.MathUtil.rectContains(posX, posY,
               app.sprite.TileMap.getOffsetX(), app.sprite.TileMap.getOffsetY(), app.sprite.TileMap.getViewWidth(), app.sprite.TileMap.getViewHeight())
                     ? !blocked : !always) {
            short[] ext1 = this.attributes;
            ext1[7] = (short) posX;
            ext1[8] = (short) posY;
         }
         if (this.attributes[2] != 100) {
            setOccupancy(occupancy);
         }
      }
   }

   public final short getState() {
      return attributes[9];
   }

   /**
    * Always unbinds from the current target. When detaching, it also drops this actor from the
    * links of every actor that linked it, so their canTarget no longer excludes it.
    */
   public void setDetached(boolean detached) {
      this.detachParam = detached;
      if (targetRef != -1) {
         getBattle().getActorAt(targetRef).removeBindingObject(this);
      }
      if (detached) {
         List<BaseActor> list = linkedBy;
         if (list != null) {
            for (BaseActor actor : list) {
               List<BaseActor> actorLinks = actor.links;
               if (actorLinks != null) {
                  actorLinks.remove(this);
               }
            }
            linkedBy.clear();
         }
      }
   }

   /**
    * Links are mutual: each side ends up in the other's linkedBy, but only for actors that are in
    * the battle's actor list.
    */
   public void link(BaseActor actor) {
      if (links == null) {
         links = new ArrayList<>();
      }
      if (!links.contains(actor)) {
         links.add(actor);
         if (addLinkedBy(actor)) {
            actor.addLinkedBy(this);
         }
      }
   }

   public void updateMovers() {
      if (movers != null && checkFlag(8192)) {
         // Backwards, so a mover that removes itself does not skip the next one.
         for (int i = movers.size() - 1; i > -1; i--) {
            movers.get(i).apply(this);
         }
      }
   }

   /**
    * Resolves one hit by type: 2 drains MP, 3 heals, 4 adds shield, 0, 1 and 5 go through dodge,
    * block and crit and then takeDamage. Returns true when the hit took effect. That includes an
    * invincible target for types 2 and 0, 1 and 5, which changes nothing, and a target killed by
    * the hit.
    */
   public boolean receiveHit(BaseActor attacker, Tiered stats, Attributes attack, int damage, int percent,
         byte attackType, boolean canDodge, boolean canBlock, boolean ignoreDefense, boolean canDrain,
         boolean canReflect, boolean applyCritResist, boolean usePenetration, boolean forceCritical,
         boolean guaranteedDrain, boolean transferMana, boolean canCritical, boolean keepDirection,
         boolean forceHeavyHit, boolean usePercent, ActorCallback dodgeCallback, ActorCallback blockCallback) {
      boolean invincible = checkFlag(4096);
      int critResist = 0;
      if (attackType != 0 && attackType != 1) {
         if (attackType == 2) {
            if (invincible) {
               return true;
            }
            if (attack != null && attack.getRarity() != 1) {
               return false;
            }
            int mp;
            // Without a percentage the target loses the attacker's count 21. With transfer, the
            // attacker gains that count, or all of the target's MP when it had less: MP 30 against
            // 50 gives 30, and MP goes to 0 after the clamp.
            if (usePercent) {
               mp = properties[2] * percent / 100;
            } else {
               mp = properties[2] - stats.getCount(21);
            }
            if (transferMana) {
               if (mp >= 0) {
                  this.manaDrained = stats.getCount(21);
               } else {
                  this.manaDrained = properties[2];
               }
               attacker.changeProperty(2, this.manaDrained, true, attacker.attributes[27]);
            }
            setAttribute(2, mp, true, attacker.attributes[27]);
            attacker.setFlag(2097152);
            setFlag(4194304);
            return true;
         }
         if (attackType == 3) {
            if (attack != null && attack.getRarity() != 1) {
               return false;
            }
            if (forceCritical ? true : canCritical ? app.events.MathUtil.chance(stats.getCount(11), 10000) : false) {
               int bonus = stats.getCount(18);
               damage = ((bonus < 0 ? 0 : bonus) + 10000) * damage / 10000;
            }
            // Heals and shields are raised by properties[37] in hundredths of a percent; 2000 turns a
            // heal of 100 into 120.
            int heal = (usePercent ? properties[1] * percent / 100 : damage) * (properties[37] + 10000) / 10000;
            changeProperty(0, heal, true, attacker.attributes[27]);
            setFlag(16777216);
            lastHeal = heal;
            return true;
         }
         if (attackType == 4) {
            if (attack != null && attack.getRarity() != 1) {
               return false;
            }
            if (forceCritical ? true : canCritical ? app.events.MathUtil.chance(stats.getCount(11), 10000) : false) {
               int bonus = stats.getCount(18);
               // A negative crit bonus adds nothing; critResist is still 0 here.
               damage = damage * ((bonus >= 0 ? bonus : critResist) + 10000) / 10000;
            }
            int shield = (usePercent ? properties[1] * percent / 100 : damage) * (properties[37] + 10000) / 10000;
            changeProperty(33, shield, true, attacker.attributes[27]);
            setStatusFlag(4);
            this.lastShield = shield;
            return true;
         }
         if (attackType != 5) {
            return false;
         }
      }
      if (invincible) {
         return true;
      }
      // Dodge and block chances are out of 10000, lowered by the attacker's count 9 and raised per
      // level the target is above the attacker.
      int dodgeChance = properties[10] - stats.getCount(9);
      int blockChance = properties[34] - stats.getCount(9);
      int levelDifference = getLevelDifference(stats);
      if (levelDifference > 0) {
         dodgeChance += this.database.getDodgePerLevel() * levelDifference;
         blockChance += this.database.getBlockPerLevel() * levelDifference;
      }
      if (!keepDirection) {
         faceAttacker(attacker);
      }
      if (canDodge && app.events.MathUtil.chance(dodgeChance, 10000)) {
         short state;
         if (attack == null) {
            state = -1;
         } else {
            state = attack.getLevelRequired();
         }
         if (!checkFlag(262144) && state != -1 && !hasCurrentStateFlag(4)) {
            setPendingAnim(state);
         }
         if (dodgeCallback != null) {
            dodgeCallback.invoke(attacker, stats, this);
         }
         return false;
      }
      // A block runs its callback and skips damage and knockback, but sets no reaction state.
      if (canBlock && app.events.MathUtil.chance(blockChance, 10000)) {
         if (blockCallback != null) {
            blockCallback.invoke(attacker, stats, this);
         }
         return false;
      }
      boolean critical;
      if (forceCritical) {
         critical = true;
      } else if (canCritical) {
         int critChance = stats.getCount(11);
         if (applyCritResist) {
            if (levelDifference > 0) {
               critResist = properties[17] + this.database.getCritResistPerLevel() * levelDifference;
            } else {
               critResist = properties[17];
            }
         }
         critical = app.events.MathUtil.chance(critChance - critResist, 10000);
      } else {
         critical = false;
      }
      takeDamage(attacker, stats, damage, percent, attackType, attack, ignoreDefense, critical, canDrain, canReflect,
            usePenetration, guaranteedDrain, forceHeavyHit, usePercent, levelDifference);
      applyKnockback(attack);
      return true;
   }

   /**
    * 0 to 3 are set as given, 4 picks one of them at random, 6 turns to the opposite; anything
    * else is ignored.
    */
   public final void setDirection(byte direction, boolean force) {
      if (direction != 0 && direction != 1 && direction != 2 && direction != 3) {
         if (direction != 4) {
            if (direction == 6) {
               applyDirection(app.gamelogic.EventOps.opposite((byte) getDirection()), force);
            }
         } else {
            applyDirection((byte) (int) (Math.random() * 4.0), force);
         }
      } else {
         applyDirection(direction, force);
      }
   }

   /**
    * Ids are attributes[10] values; duplicates are skipped. The list lasts until resetMode clears
    * it.
    */
   public void ignore(short actorId) {
      if (ignoredIds == null) {
         ignoredIds = new ArrayList<>();
      }
      if (!ignoredIds.contains(actorId)) {
         ignoredIds.add(Short.valueOf(actorId));
      }
   }

   /**
    * A finished drawer is freed; when the counter falls to exactly 0 the overlay is unregistered.
    */
   protected void drawDamageNumber(app.graphics.Canvas canvas, game.data.TextDrawer number, int viewX, int viewY, int x, int y,
         boolean flip, boolean updateOrigin) {
      if (updateOrigin) {
         number.setOffset((short) viewX, (short) viewY);
      }
      number.drawDefault(canvas, x, y, flip);
      if (number.isFinished()) {
         number.reset();
         if (--activeDamageNumbers == 0) {
            battle.unregisterOverlay(this);
         }
      }
   }

   /**
    * Alignment, width, height, font size and line spacing are passed on to the timer hub along
    * with this actor.
    */
   public void addTipsText(String text, long type, long lifetime, byte align, byte size, short width, short height,
         short fontSize, short lineSpace) {
      // The tip follows this actor; it is shown for lifetime frames at the actor's height offset.
      app.timer.TimerHub.getInstance().scheduleText(text, (byte) type, align, 0, attributes[20], width, height, fontSize, -1,
            (short) lifetime, (short) lifetime, (byte) 1, this, 0);
   }

   /**
    * A null name removes the label; otherwise player-name placeholders are substituted once, here.
    */
   public void setName(String name, long color, byte font, byte style, short nameX, short nameY) {
      if (name == null) {
         nameText = null;
      } else {
         nameText = app.gamelogic.EventOps.replacePlayerName(name);
      }
      nameColor = (int) color;
      nameFont = font;
      nameStyle = style;
      nameOffsetX = nameX;
      nameOffsetY = nameY;
   }

   public void addParticleEffect(int effectId, int offsetX, int offsetY, boolean addToBehind, boolean angularAnchor,
         boolean mirrorCompensation) {
      addParticle(engine.getParticles().acquireInstance(effectId), offsetX, offsetY, addToBehind, angularAnchor,
            mirrorCompensation);
   }

   public void removeParticleEffect(int effectId) {
      symbol.Symbol effect = engine.getParticles().findInstance(effectId);
      if (effect != null) {
         removeParticle(effect);
      }
   }

   /**
    * Adds a module-id mapping to mlgMap2 next to the image mapping; applyLayerReplacements
    * rewrites a replaced layer's module id through it and keeps the id when unmapped.
    */
   public void replaceMLG(int imageId, int moduleId, int newImageId, int newModuleId) {
      if (imageId != -1 && moduleId != -1 && newImageId != -1 && newModuleId != -1) {
         if (mlgMap == null) {
            mlgMap = new SparseIntArray();
            mlgKeys = new HashMap<>();
            mlgDone = new boolean[animation.getLayers().length];
         } else {
            Arrays.fill(mlgDone, false);
         }
         if (mlgMap2 == null) {
            mlgMap2 = new SparseIntArray();
         }
         mlgMap.put(imageId, newImageId);
         mlgMap2.put(moduleId, newModuleId);
         applyLayerReplacements(attributes[11]);
      }
   }

   /**
    * Called by setAttribute for slots 0, 2, 16 and 33 before the new value is stored, with the
    * unclamped delta.
    */
   public void onPropertyChanged(int which, int delta, int source) {}

   public void onUpdate() {}

   /**
    * setAttribute calls it with phase 1 after a change whose notify bit is clear.
    */
   public void notifyChanged(byte phase, int which) {}

   @Override
   public abstract Object clone();

   public abstract byte[][] getSaveBlocks();

   public final void afterUpdate() {}

   /**
    * attackArea and attackTarget call it as (attacker, null, target) on a hit; receiveHit calls
    * dodge and block callbacks as (attacker, stats, target).
    */
   public interface ActorCallback {
      void invoke(BaseActor attacker, Tiered stats, BaseActor target);
   }

   /**
    * Receives the number of non-invincible targets hit by one attack call, 0 included.
    */
   public interface HitCountListener {
      void onHitCount(int count);
   }
}
