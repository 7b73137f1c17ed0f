/*
 * Runs one effect frame over time. start fixes the frame, owner, target and damage data and places
 * the instance. update, called once per tick, then ages it, moves it, steps its three image
 * players, tests its hit boxes against the target, and decides whether it ends or loops. Triggers
 * go through fire, which spawns from the current position with the stored bank, pose, side and
 * damage values. dispose drops every reference, so a pooled instance holds nothing between uses.
 */
package game.sprite;

import java.util.ArrayList;

import app.anim.AnimPlayer;
import app.anim.ResourceBank;
import app.graphics.Canvas;
import app.input.Effect;
import app.view.BaseActor;
import d9.HeaderBase;
import game.data.Equipment;
import game.save.GameWorld;
import part.FramePart;
import util.Releasable;

/**
 * One running effect frame, pooled by EffectManager. After start it waits the frame's frame count
 * in ticks, then shows the frame's images, moves, and ends when its duration has passed (a negative
 * duration: when the first image has played through); a looping instance starts over instead.
 * The overlay trigger fires when it shows, the trigger when a hit box touches the target, the
 * spawner when it ends.
 */
public class EffectInstance implements Releasable {

    private EffectManager manager;
    private ResourceBank bank;
    /**
     * One player per frame image slot; they are created lazily in start and reused by later
     * starts.
     */
    private AnimPlayer[] players = new AnimPlayer[3];
    private Frame frame;
    private BaseActor owner;
    private BaseActor target;
    private boolean active;
    private boolean looping;
    private boolean mirrored;
    private boolean relative;
    private boolean hit;
    private int x;
    private int y;
    private short offsetX;
    private short offsetY;
    /**
     * While following the owner, baseX and baseY hold the owner-relative spot applied last, so
     * update adds only the change since then.
     */
    private int baseX;
    private int baseY;
    /**
     * Ticks since start or since the last loop, counting the wait.
     */
    private int age;
    /**
     * Next step of the frame's path; each path step is applied once per run.
     */
    private int pathIndex;
    private byte bankId;
    private short pose;
    private short side;
    private int power;
    private Equipment equip;
    private short pierce;
    private boolean crit;

    public EffectInstance(EffectManager manager, ResourceBank bank) {
        this.manager = manager;
        this.bank = bank;
    }

    /**
     * With relative set the instance keeps (offsetX, offsetY) from its owner and follows it;
     * otherwise it stands at (x, y). The flags are those of SkillAction: loop makes it start over
     * at its end, flipX mirrors it.
     */
    public void start(boolean relative, short offsetX, short offsetY, short x, short y, Frame frame, BaseActor owner,
            BaseActor target, byte bank, short pose, short side, boolean traverseAll, boolean applyDirect,
            boolean anchor, boolean visible, boolean horizontal, boolean vertical, boolean loop, boolean flipX,
            boolean flipY, boolean mirrorX, boolean mirrorY, boolean flipZ, boolean mirrorZ, boolean relativeStep,
            boolean expandRange, int power, Equipment equip, short pierce, boolean crit) {
        this.frame = frame;
        this.owner = owner;
        this.target = target;
        this.relative = relative;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.looping = loop;
        this.mirrored = flipX;
        this.bankId = bank;
        this.pose = pose;
        this.side = side;
        this.power = power;
        this.equip = equip;
        this.pierce = pierce;
        this.crit = crit;
        // For example, relative placement with the owner at (100, 50) and an offset of (10, -5)
        // gives (110, 45). Without an owner, the given x and y are used even when relative is set.
        this.x = relative && owner != null ? owner.getX() + offsetX : x;
        this.y = relative && owner != null ? owner.getY() + offsetY : y;
        // The base is taken before the frame's own offset is added, so later follow steps add the
        // owner's motion without adding that offset again.
        this.baseX = this.x;
        this.baseY = this.y;
        // Frames of kind 6 skip the frame offset. Otherwise a mirrored instance takes the x offset
        // negated: an offset of 8 applied to 110 gives 102.
        if (frame.getKind() != 6) {
            this.x += flipX ? -frame.getOffsetX() : frame.getOffsetX();
            this.y += frame.getOffsetY();
        }
        // Images are linked only when the bank has sprites; otherwise the frame keeps the images
        // it already has.
        if (this.bank != null && this.bank.getSprites() != null) {
            frame.linkImages(this.bank.getSprites());
        }
        for (int i = 0; i < this.players.length; i++) {
            if (this.players[i] == null) {
                this.players[i] = new AnimPlayer(this.bank);
            }
            // reset clears any player state left from an earlier use of this pooled instance.
            this.players[i].reset();
        }
        // restart runs before active is set, so the first update starts from age 0.
        restart();
        this.active = true;
    }

    private void restart() {
        this.age = 0;
        this.pathIndex = 0;
        this.hit = false;
    }

    private boolean isShown() {
        // With a frame count of 3, the instance is hidden at ages 1 to 3 and shows from age 4 on.
        return this.age > this.frame.getFrameCount();
    }

    private void fire(EffectTrigger trigger) {
        if (trigger != null) {
            // Spawned effects start at this instance's current position, not its start position,
            // and receive false for the flag in that argument position.
            trigger.spawn(this.owner, this.x, this.y, this.bankId, this.pose, this.side, false, this.power, this.equip,
                    this.pierce, this.crit);
        }
    }

    /**
     * One tick: the wait, then the images step, the instance moves, hits and ages.
     */
    public void update(GameWorld world, ArrayList<EffectInstance> instances) {
        if (!this.active) {
            return;
        }
        // Age grows before the test, so the wait counts whole ticks.
        this.age++;
        if (!isShown()) {
            return;
        }
        // The overlay fires only on the first shown tick. Since restart sets age back to 0, a
        // looping instance fires it once per loop.
        if (this.age == this.frame.getFrameCount() + 1) {
            fire(this.frame.getOverlay());
        }
        if (this.relative && this.owner != null) {
            this.offsetX += this.mirrored ? -this.frame.getSpeed() : this.frame.getSpeed();
            // For example, if the owner moves 3 to the right and the speed is 2, offsetX goes from
            // 10 to 12 and x gains 103 + 12 - 110 = 5.
            this.x += this.owner.getX() + this.offsetX - this.baseX;
            this.y += this.owner.getY() + this.offsetY - this.baseY;
            this.baseX = this.owner.getX() + this.offsetX;
            this.baseY = this.owner.getY() + this.offsetY;
        } else {
            // An instance that does not follow an owner moves by its speed alone, cast to int on
            // each tick.
            this.x += (int) (this.mirrored ? -this.frame.getSpeed() : this.frame.getSpeed());
        }
        Effect path = this.frame.getResource();
        // Path offsets are applied one per tick until the list runs out; after that only the speed
        // moves the instance.
        if (path != null && this.pathIndex < path.getOffsetsX().length) {
            this.x += this.mirrored ? -path.getOffsetsX()[this.pathIndex] : path.getOffsetsX()[this.pathIndex];
            this.y += path.getOffsetsY()[this.pathIndex];
            this.pathIndex++;
        }
        boolean played = false;
        for (int i = 0; i < this.players.length; i++) {
            // Only slot 0 decides the played-through end; a result of 2 from slots 1 and 2 is
            // ignored.
            if (this.frame.getImage(i) != null && this.players[i].step(this.frame.getImage(i), null) == 2 && i == 0) {
                played = true;
            }
        }
        // hit allows one trigger per run; restart clears it, so a looping effect can hit again.
        if (!this.hit && this.target != null && hitsTarget()) {
            this.hit = true;
            fire(this.frame.getTrigger());
        }
        int duration = this.frame.getDuration();
        // Age counts the wait too: with a frame count of 3 and a duration of 20, the instance ends
        // on tick 21 after 18 shown ticks.
        if (duration >= 0 ? this.age > duration : played) {
            fire(this.frame.getSpawner());
            if (this.looping) {
                restart();
            } else {
                // Once inactive, update and draw do nothing until start runs again.
                this.active = false;
            }
        }
    }

    private boolean hitsTarget() {
        FramePart[] boxes = this.frame.getHitboxes();
        if (boxes == null) {
            return false;
        }
        HeaderBase bounds = this.target.getBounds();
        // The target's bounds are stored relative to its position, so they are shifted into map
        // pixels first.
        int tx = this.target.getX() + bounds.x;
        int ty = this.target.getY() + bounds.y;
        for (FramePart box : boxes) {
            // a mirrored instance flips its boxes around its own x
            int left = this.mirrored ? this.x - box.x - box.width : this.x + box.x;
            // The overlap test is strict, so boxes that only touch do not hit. Mirrored example: a
            // box with x 4 and width 10, on an instance at x 100, covers 86 to 96 instead of 104
            // to 114.
            if (left < tx + bounds.width && tx < left + box.width && this.y + box.y < ty + bounds.height
                    && ty < this.y + box.y + box.height) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the images at the instance's place less the camera position.
     */
    public void draw(Canvas canvas, int cameraX, int cameraY) {
        if (!this.active || !isShown()) {
            return;
        }
        for (int i = 0; i < this.players.length; i++) {
            if (this.frame.getImage(i) != null && this.frame.getState(this.players[i], i) != null) {
                // Only slots that have both an image and a current state from the frame are drawn.
                this.frame.drawImage(canvas, this.players[i], i, this.x - cameraX, this.y - cameraY);
            }
        }
    }

    /**
     * True when the instance's place lies in the given area.
     */
    public boolean isVisible(int left, int top, int width, int height) {
        // Only the anchor point is tested, so an image that reaches into the area from outside
        // counts as not visible.
        return this.x >= left && this.y >= top && this.x < left + width && this.y < top + height;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isLooping() {
        return this.looping;
    }

    public BaseActor getOwner() {
        return this.owner;
    }

    public BaseActor getTarget() {
        return this.target;
    }

    public Frame getFrame() {
        return this.frame;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getDepth() {
        // Read through the current frame, so a call after dispose throws, because frame is null by
        // then.
        return this.frame.getLayer();
    }

    @Override
    public void dispose() {
        // Drops every reference so the pool keeps no actors, frame, equipment or players alive.
        this.active = false;
        for (int i = 0; i < this.players.length; i++) {
            if (this.players[i] != null) {
                this.players[i].dispose();
                this.players[i] = null;
            }
        }
        this.frame = null;
        this.owner = null;
        this.target = null;
        this.equip = null;
        this.bank = null;
        this.manager = null;
    }
}
