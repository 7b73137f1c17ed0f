/*
 * One placed instance of a SpriteAnimation, read from a stream with its position, height, percent
 * scales, origins and flag bits. readFrom picks the animation by index from the shared array given
 * to the constructor, so that array must already be filled. draw advances this part's own frame
 * cursor, so parts sharing an animation keep separate frame positions.
 */
package app.sprite;

import java.io.DataInputStream;

import util.Releasable;
import game.entity.Locatable;
import app.events.MathUtil;
import app.gamelogic.EventOps;
import app.graphics.Canvas;
import app.io.StreamReadable;

public class SpritePart extends Locatable implements Releasable, StreamReadable {
	
	public int lastFrame = -1;
	private float originX;
	private float originY;
	private short posX;
	private short posY;
	private short[] frameCursor = new short[2];
	private float elapsedTime;
	private short scaleX;
	private short scaleY;
	private short blendMode;
	private SpriteAnimation animation;
	private SpriteAnimation[] animations;
	private short height;

	public SpritePart(SpriteAnimation[] spriteAnimations) {
		this.animations = spriteAnimations;
	}

	public short getHeight() {
		return this.height;
	}

	public boolean hitTest(int localX, int localY, int worldX, int worldY) {
		short animWidth = this.animation.getWidth();
		short animHeight = this.animation.getHeight();
		
		// The part's box starts at its position plus the animation origin and spans the
		// animation's width and height.
		int partX = this.posX + this.animation.getOriginX();
		int partY = this.posY + this.animation.getOriginY();
		
		// Scales are percentages: localX 50 with scaleX 200 gives 100.
		int actualLocalX = (localX * this.scaleX / 100);
		int actualLocalY = (localY * this.scaleY / 100);
		
		return MathUtil.boxesIntersect(partX, partY, animWidth, animHeight, actualLocalX, actualLocalY, worldX, worldY);
	}

	public void draw(Canvas canvas, int offsetX, int offsetY) {
		// elapsedTime grows by the animation's duration on every draw and is what advanceFrame
		// passes as queue time on wrap.
		this.elapsedTime += this.animation.getDuration();
		this.animation.advanceFrame(this.frameCursor, this.elapsedTime);
		// The offset is scaled by the same percentages before being subtracted, and hasBits on
		// blendMode with 4 decides the flip.
		this.animation.draw(canvas, this.posX - offsetX * this.scaleX / 100, this.posY - offsetY * this.scaleY / 100, this.frameCursor, EventOps.hasBits(this.blendMode, 4), this.originX, this.originY);
	}

	@Override
	public void dispose() {
		this.frameCursor = null;
		this.animation = null;
		this.animations = null;
	}

	@Override
	public int getX() {
		return this.posX;
	}

	@Override
	public int getY() {
		return this.posY;
	}

	@Override
	public void readFrom(DataInputStream stream) throws Exception {
		short index = stream.readShort();
		this.posX = stream.readShort();
		this.posY = stream.readShort();
		this.height = stream.readShort();
		this.scaleX = stream.readShort();
		this.scaleY = stream.readShort();
		// Origins are stored in hundredths, so a raw 150 reads as 1.5.
		this.originX = stream.readShort() / 100.0f;
		this.originY = stream.readShort() / 100.0f;
		this.blendMode = stream.readShort();
		// An index outside the shared array throws here, after the rest of the record has been
		// read.
		this.animation = this.animations[index];
	}
}
