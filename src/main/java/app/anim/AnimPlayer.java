/*
 * Steps an Animation frame by frame and, for some tile maps, moves a skeleton pose alongside it.
 * The indices array holds the current frame in slot 0 and the extra ticks already spent on that
 * frame in slot 1. stepFrame advances these counters, and the draw methods read slot 0 to pick the
 * Frame to render. play calls stepFrame and, for map kinds 1 to 3, playSource, which installs the
 * map's skeleton actor through setSource and updates the pose. drawTrack later draws the pose and
 * the frame effects in an order set by the same kind.
 */
package app.anim;

import app.sprite.Layer;
import app.sprite.Sprite;
import app.graphics.Canvas;
import app.graphics.SoundPlayer;
import util.Releasable;
import app.skeleton.AnimationPlayer;
import app.skeleton.SkeletonActor;
import app.skeleton.SkeletonPose;

public class AnimPlayer implements Releasable {
    /**
     * The skeleton track and pose are built together by setSource for the current source actor;
     * both are null until an actor is set and again after releaseAll(true).
     */
    private AnimationPlayer track;
    private SkeletonPose playback;
    /**
     * Set when stepFrame steps past the last frame; the next stepFrame call then restarts at frame
     * 0 with frameCount back at -1.
     */
    private boolean wrapped;
    private boolean loop;
    /**
     * Set by stepFrame when the index lands on the last frame or the row has one frame, and
     * cleared at the start of every stepFrame call on a row.
     */
    private boolean atEnd;
    /**
     * Accumulated time handed to track.update; playSource adds speed on each call and reset
     * returns it to 0.
     */
    private float elapsed;
    /**
     * Per-call increment of elapsed, taken from the actor's getHeight() in setSource.
     */
    private float speed;
    /**
     * Slot 0 is the current frame index and slot 1 counts ticks already held on that frame; null
     * without a bank or after dispose.
     */
    private short[] indices;
    /**
     * Ticks counted by stepFrame since the last reset or wrap, starting at -1 so the first tick
     * makes it 0.
     */
    private short frameCount;
    private SkeletonActor source;
    private SoundPlayer[] sounds;
    private Sprite[] effects;

    /**
     * Without a bank, indices stays null, so stepFrame returns -1, getCurrentFrame returns null
     * and the frame-drawing methods that check indices draw no frame.
     */
    public AnimPlayer(ResourceBank bank) {
        this.frameCount = -1;
        if (bank != null) {
            this.indices = new short[2];
            this.effects = bank.getSpriteSets();
            this.sounds = bank.getSounds();
        }
    }

    public Frame getCurrentFrame(Animation anim) {
        Frame[] frames;
        // Returns null instead of throwing when there is no animation, no frame array, no indices,
        // or the stored index lies outside the frames.
        if (anim != null && (frames = anim.getFrames()) != null && this.indices != null && this.indices[0] > -1) {
            if (this.indices[0] < frames.length) {
                return frames[this.indices[0]];
            }
        }
        return null;
    }

    public void drawFrame(Canvas canvas, Animation anim, int x, int y, boolean mirrored, float scaleX, float scaleY, float alpha, float pivotX, float pivotY) {
        // The bank's sprite sets go to Layer.prepare before drawing, and indices[0] must be a
        // valid index into anim's frames, which stepFrame ensures whenever it returns.
        Layer.prepare(this.effects);
        Frame[] frames = anim.getFrames();
        if (frames != null && this.indices != null) {
            frames[this.indices[0]].drawScaled(canvas, x, y, mirrored, scaleX, scaleY, alpha, pivotX, pivotY);
        }
    }

    public void play(TileMap tileMap, int elementIndex, FrameListener listener, boolean mirror) {
        Animation[] tiles = tileMap.getLayers();
        if (elementIndex >= 0 && tiles != null && elementIndex < tiles.length) {
            stepFrame(tiles[elementIndex], listener, mirror);
            byte kind = tileMap.getKind();
            // Kinds 1 to 3 carry a skeleton header, so the pose is advanced right after the frame
            // step with the same mirror flag.
            if (kind == 1 || kind == 2 || kind == 3) {
                playSource(tileMap.getHeader(), mirror);
            }
        }
    }

    public void drawTrack(Canvas canvas, TileMap tileMap, int index, int x, int y, boolean mirror, float scaleX, float scaleY, float alpha, byte layerOffset) {
        Animation[] tiles = tileMap.getLayers();
        if (index >= 0 && tiles != null && index < tiles.length) {
            // Kind 2 draws the pose under the frame effects, kind 1 draws it over them, kind 3
            // draws only the pose and any other kind only the effects.
            byte kind = tileMap.getKind();
            if (kind == 2 || kind == 3) {
                drawPlayback(canvas, tileMap.getHeader(), x, y, mirror, scaleX, scaleY, alpha, layerOffset);
            }
            if (kind != 3) {
                drawEffects(canvas, tiles[index], x, y, mirror, scaleX, scaleY, layerOffset);
            }
            if (kind == 1) {
                drawPlayback(canvas, tileMap.getHeader(), x, y, mirror, scaleX, scaleY, alpha, layerOffset);
            }
        }
    }

    public void drawPlayback(Canvas canvas, SkeletonActor instance, int x, int y, boolean mirrored, float scaleX, float scaleY, float alpha, byte layerOffset) {
        // Draws nothing until setSource has built a pose.
        if (this.playback != null) {
            instance.draw(canvas, this.playback, x, y, mirrored, scaleX, scaleY, alpha, layerOffset);
        }
    }

    public int step(Animation target, FrameListener listener) {
        return stepFrame(target, listener, false);
    }

    public short[] getIndices() {
        return this.indices;
    }

    public void drawFrameFlat(Canvas canvas, Animation anim, int x, int y, boolean mirrored, float scaleX, float scaleY) {
        Layer.prepare(this.effects);
        Frame[] frames = anim.getFrames();
        if (frames != null && this.indices != null) {
            frames[this.indices[0]].drawWithLayer(canvas, x, y, mirrored, scaleX, scaleY);
        }
    }

    public boolean isWrapped() {
        return this.wrapped;
    }

    public void drawElement(Canvas canvas, Frame img, int x, int y, boolean mirrored, float scaleX, float scaleY) {
        Layer.prepare(this.effects);
        img.drawWithLayer(canvas, x, y, mirrored, scaleX, scaleY);
    }

    /**
     * Everything returns to its starting state: frame 0, tick 0, frameCount -1 and both flags
     * cleared. When a skeleton is loaded, the pose time is also rewound and the track reapplied.
     */
    public void reset() {
        if (this.indices != null) {
            this.indices[0] = 0;
            this.indices[1] = 0;
        }
        this.frameCount = -1;
        this.wrapped = false;
        this.atEnd = false;
        this.elapsed = 0.0f;
        if (this.playback != null) {
            this.playback.setTime(0.0f);
        }
        if (this.track != null) {
            this.track.applyTrack();
        }
    }

    public Frame getLastFrame(Animation animation) {
        Frame[] frames = animation.getFrames();
        // Assumes indices exists and the animation has at least one frame; slot 1, the tick count,
        // is left unchanged.
        this.indices[0] = (short) (frames.length - 1);
        return frames[this.indices[0]];
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setPaused(boolean paused) {
        if (this.track != null) {
            // Resuming always sets speed 1, not any speed the track had before pausing.
            this.track.setSpeed(paused ? 0.0f : 1.0f);
        }
    }

    public void setSource(SkeletonActor actor) {
        // A rebuild happens only for a loaded actor that differs from the current source,
        // releasing the old pose and track first. Repeated calls with the same actor keep the
        // existing pair, and elapsed is not reset on a switch.
        if (actor != null && actor.isLoaded() && this.source != actor) {
            if (this.playback != null) {
                this.playback.release();
            }
            if (this.track != null) {
                this.track.release();
            }
            this.playback = new SkeletonPose(actor);
            this.track = new AnimationPlayer(actor);
            this.playback.resetPose();
            this.source = actor;
            this.speed = actor.getHeight();
        }
    }

    public boolean tryAdvance(boolean force) {
        if (this.track != null) {
            // Reports false when no skeleton track exists; otherwise the track's isRunning result
            // for force is passed through.
            return this.track.isRunning(force);
        }
        return false;
    }

    public short getFrameCount() {
        return this.frameCount;
    }

    public void setTrack(int index, boolean enabled) {
        if (this.track != null) {
            this.track.setTrack(index, enabled);
        }
    }

    public void setPosition(int index) {
        if (this.playback != null) {
            this.playback.selectTrack(index);
        }
    }

    @Override
    public void dispose() {
        // With indices gone, stepFrame returns -1 and getCurrentFrame null afterwards, and
        // releaseAll(true) frees the skeleton objects.
        this.indices = null;
        this.effects = null;
        this.sounds = null;
        releaseAll(true);
    }

    /**
     * Advances the frame counters. Returns -1 when there is nothing to play,
     * 4 when warping, 3 while the current frame is held, 1 after moving to the
     * next frame and 2 once the last frame has been passed.
     */
    public int stepFrame(Animation row, FrameListener listener, boolean warp) {
        if (row != null && this.indices != null) {
            // A wrap recorded on the previous call is applied only now, so between the call that
            // returned 2 and this one the last frame stays current.
            if (this.wrapped) {
                this.indices[0] = 0;
                this.frameCount = -1;
            }
            this.wrapped = false;
            this.atEnd = false;
            Frame[] frames = row.getFrames();
            if (frames == null || frames.length == 0) {
                return -1;
            }
            // An index left over from a longer animation restarts at 0 when this row has fewer
            // frames.
            if (this.indices[0] >= frames.length) {
                this.indices[0] = 0;
            }
            Frame info = frames[this.indices[0]];
            if (info.hasLayer()) {
                // Warping fires the listener but skips sounds; a held frame plays them only on its
                // first call. Warping returns before any counters move.
                if (!warp && this.indices[1] == 0) {
                    info.playSounds(this.sounds);
                }
                if (listener != null) {
                    listener.onFrameUpdate(info, warp);
                }
            }
            if (warp) {
                return 4;
            }
            short span = info.getDuration();
            if (listener != null) {
                // The listener can lengthen or shorten the hold, and a negative total is clamped
                // to 0: duration 3 with resolveFrame -5 gives span 0, so the frame is left on the
                // first call.
                span = (short) (span + listener.resolveFrame(info));
                if (span < 0) {
                    span = 0;
                }
            }
            // A frame with span n is held for n calls returning 3 and left on call n+1: span 2
            // returns 3, 3, then 1 or 2, with slot 1 going 0, 1, 2, then back to 0.
            if (this.indices[1] < span) {
                short[] sArr = this.indices;
                sArr[1] = (short) (sArr[1] + 1);
                this.frameCount = (short) (this.frameCount + 1);
                return 3;
            }
            this.frameCount = (short) (this.frameCount + 1);
            this.indices[1] = 0;
            short[] sArr2 = this.indices;
            sArr2[0] = (short) (sArr2[0] + 1);
            // With a single frame the index becomes 1, which sets atEnd and also falls through to
            // the wrap below, returning 2.
            if (this.indices[0] == frames.length - 1 || frames.length == 1) {
                this.atEnd = true;
            }
            if (this.indices[0] < frames.length) {
                return 1;
            }
            // Stepping past the end puts the index back on the last frame and records the wrap:
            // with 4 frames, index 3 becomes 4, then 3 again, and 2 is returned.
            short[] sArr3 = this.indices;
            sArr3[0] = (short) (sArr3[0] - 1);
            this.wrapped = true;
            return 2;
        }
        return -1;
    }

    public void playSource(SkeletonActor target, boolean mirror) {
        // Time grows before the source check, so when the actor is replaced the increment used on
        // that call is the previous actor's speed, or 0 before any actor.
        this.elapsed += this.speed;
        setSource(target);
        if (this.track != null) {
            this.track.update(this.playback, this.elapsed, this.loop);
        }
    }

    public boolean isAtEnd() {
        return this.atEnd;
    }

    public void drawEffects(Canvas canvas, Animation anim, int x, int y, boolean mirrored, float alpha, float pivotX, byte rotation) {
        Layer.prepare(this.effects);
        Frame[] frames = anim.getFrames();
        if (frames != null && this.indices != null) {
            frames[this.indices[0]].drawEffects(canvas, x, y, mirrored, alpha, pivotX, rotation);
        }
    }

    public void releaseAll(boolean minimal) {
        // Passing false releases nothing; clearing source lets a later setSource with the same
        // actor build a fresh pose and track.
        if (minimal) {
            this.source = null;
            if (this.playback != null) {
                this.playback.release();
                this.playback = null;
            }
            if (this.track != null) {
                this.track.release();
                this.track = null;
            }
        }
    }
}
