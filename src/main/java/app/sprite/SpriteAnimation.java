/*
 * An animation read from a stream as a sequence of tile layer group frames with an optional
 * skeleton overlay. readFrom fills origin, size and frames, then a type byte; types 1 to 3 also
 * read a skeleton file name, animation name, scale and rotation to build a SkeletonActor. Callers
 * own a two-short cursor, frame index then tick within the frame, that advanceFrame steps and draw
 * reads. The type sets the layering: 2 draws the skeleton under the frame, 1 over it, and 3 draws
 * the skeleton alone.
 */
package app.sprite;

import java.io.DataInputStream;

import util.Releasable;
import app.graphics.StringTables;
import app.graphics.Canvas;
import app.io.StreamReadable;
import app.skeleton.SkeletonActor;
import app.skeleton.SkeletonPose;

public class SpriteAnimation implements StreamReadable, Releasable {
	
	private TileLayerGroup[] frames;
	private Sprite[] images;
	private float duration;
	private short width;
	private short height;
	private SkeletonPose effect;
	private SkeletonActor sound;
	private short originX;
	private short originY;
	private byte type;
	
	public SpriteAnimation(Sprite[] sprites) {
		this.images = sprites;
	}
	
	private void playSound(SkeletonActor skelEffect, int trackIndex, boolean loop, float queueInTime) {
		this.ensureEffect(skelEffect);
		skelEffect.renderTrack(this.effect, trackIndex, queueInTime, loop);
	}

	private void ensureEffect(SkeletonActor skelEffect) {
		// The pose is made once, only after the actor reports loaded; duration then takes the
		// actor's height, and until then it stays zero.
		if (skelEffect.isLoaded() && this.effect == null) {
			this.effect = new SkeletonPose(skelEffect);
			this.effect.resetPose();
			this.duration = skelEffect.getHeight();
		}
	}

	public short getOriginX() {
		return this.originX;
	}

	public void draw(Canvas canvas, int x, int y, short[] cursor, boolean flip, float scale, float rotation) {
		if (this.type == 2 || this.type == 3) {
			SkeletonPose restored = this.effect;
			if (restored != null) {
				this.sound.draw(canvas, restored, x, y, flip, scale, rotation, 1.0f, (byte) -1);
			}
		}
		if (this.type != 3) {
			// cursor[0] must be a valid frame index; advanceFrame wraps it back to 0 at
			// frames.length.
			this.frames[cursor[0]].drawGroup(canvas, x, y, flip, scale, rotation);
		}
		if (this.type == 1) {
			SkeletonPose restored = this.effect;
			if (restored != null) {
				this.sound.draw(canvas, restored, x, y, flip, scale, rotation, 1.0f, (byte) -1);
			}
		}
	}

	public short getHeight() {
		return this.height;
	}

	public float getDuration() {
		return this.duration;
	}

	public short getWidth() {
		return this.width;
	}

	public TileLayerGroup[] getFrames() {
		return this.frames;
	}

	@Override
	public void dispose() {
		// Frames and the skeleton actor are disposed, while the pose is only dropped and images is
		// not disposed here.
		for (int i = 0; i < this.frames.length; i++) {
			if (this.frames[i] != null) {
				this.frames[i].dispose();
				this.frames[i] = null;
			}
		}
		this.frames = null;
		this.effect = null;
		if (this.sound != null) {
			this.sound.dispose();
			this.sound = null;
		}
	}

	public void advanceFrame(short[] cap, float deltaMs) {
		TileLayerGroup membersCache = this.frames[cap[0]];
		// Each frame lasts getVersion()+1 calls: with version 2, cursor[1] goes 0, 1, 2 and the
		// third call moves to the next frame.
		if (cap[1] < membersCache.getVersion()) {
			cap[1]++;
		} else {
			cap[1] = 0;
			cap[0]++;

			// Wrapping to frame 0 restarts skeleton track 0 without looping, passing deltaMs as
			// the queue time.
			if (cap[0] >= this.frames.length) {
				cap[0] = 0;
				if (this.type == 1 || this.type == 2 || this.type == 3) {
					this.playSound(this.sound, 0, false, deltaMs);				
				}
			}
		}
	}

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		this.originX = stream.readShort();
		this.originY = stream.readShort();
		this.width = stream.readShort();
		this.height = stream.readShort();
		short count = stream.readShort();
		this.frames = new TileLayerGroup[count];
		for (int i = 0; i < count; i++) {
			// Every frame shares the sprite array given to the constructor.
			this.frames[i] = new TileLayerGroup(this.images);
			this.frames[i].readFrom(stream);
		}
		this.type = stream.readByte();
		if (this.type == 1 || this.type == 2 || this.type == 3) {
			String jsonName = stream.readUTF();
			String animName = stream.readUTF();
			float scale = stream.readFloat();
			float rotation = stream.readFloat();
			this.sound = new SkeletonActor(StringTables.keyTable[5], jsonName, animName, scale, rotation);
		}
	}

	public short getOriginY() {
		return this.originY;
	}

	public byte getType() {
		return this.type;
	}
}
