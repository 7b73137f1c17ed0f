/*
 * Points at one frame of one sprite in the ResourceBank, which is taken from
 * GameDatabase.getAnimator at construction. read fills the sprite index and the frame index from
 * two shorts. createView checks both indexes against the bank and, when both are in range, hands
 * off to drawFrame. drawFrame plays that frame on the SpriteState, draws it and returns the
 * matching layer.
 */
package game.data;

import app.anim.Animation;
import app.anim.ResourceBank;
import app.anim.TileMap;
import app.graphics.Canvas;
import app.ui.widget.EffectFactory;
import app.ui.widget.SpriteState;
import java.io.DataInputStream;

public class FrameSource implements EffectFactory, StreamRecord {

    private short animationIndex;
    private short frameIndex;
    private ResourceBank animationSource;

    public FrameSource(GameDatabase db) {
        this.animationSource = db.getAnimator();
    }

    @Override
    public StreamRecord read(DataInputStream in) throws Exception {
        this.animationIndex = in.readShort();
        this.frameIndex = in.readShort();
        return this;
    }

    public short getAnimationIndex() {
        return this.animationIndex;
    }

    @Override
    public ResourceBank getResourceBank() {
        return this.animationSource;
    }

    @Override
    public void dispose() {
        this.animationSource = null;
    }

    @Override
    public Animation createView(Canvas canvas, SpriteState state, int x, int y, float scaleX, float scaleY) {

        // Either index out of range yields null and nothing is drawn; for example animationIndex
        // -1, or a frameIndex equal to the sprite's layer count.
        if ((this.animationIndex > -1) && (this.animationIndex < this.animationSource.getSprites().length)) {

            TileMap actor = this.animationSource.getSprites()[this.animationIndex];

            if ((this.frameIndex > -1) && (this.frameIndex < actor.getLayerCount())) {
                return this.drawFrame(canvas, state, actor, this.frameIndex, x, y, scaleX, scaleY);
            }
        }
        return null;
    }

    public Animation drawFrame(Canvas canvas, SpriteState cnt, TileMap actor, int frameIndex, int x, int y, float scaleX, float scaleY) {
        // play is called on the state before drawTrack, and both get the same sprite and frame
        // index.
        cnt.play(actor, frameIndex, null, false);
        cnt.drawTrack(canvas, actor, frameIndex, x, y, false, scaleX, scaleY, 0.0F, (byte) -1);
        return actor.getLayers()[frameIndex];
    }

    @Override
    public boolean isDisposed() {
        return false;
    }
}
