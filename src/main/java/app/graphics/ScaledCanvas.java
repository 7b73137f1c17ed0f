/*
 * Implements a Canvas on libGDX that takes drawing calls in a top-left virtual space of
 * virtualWidth by virtualHeight and draws them through a SpriteBatch, a second font batch and a
 * ShapeRenderer, flipping each y as virtualHeight minus y. Most sprite calls add the translation
 * and pass through clipRegion, which either rejects a region lying fully outside clipRect or
 * writes the trimmed source and destination into shared fields that the caller then draws from.
 * When trimming happened, or a texture is drawn unclipped under a smaller clip, applyScissor sets
 * a GL scissor from clipRect, and dirty makes the next resetScissor flush the batches. fillArc
 * ends the sprite batch for the ShapeRenderer and sets batchPaused, and every sprite path reopens
 * the batch through beginBatch before queuing. Two colours are kept: color tints shapes and
 * glyphs, drawColor tints both batches, and a global alpha scales both.
 */
package app.graphics;

import android.graphics.Rect;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import app.math.Trig;
import app.render.AppConfig;

/**
 * Static fields are shared by every instance: the virtual size, the device scale, the filter mode
 * and the arc vertex buffer. Each canvas keeps its own clip, translation, colours and batch state.
 */
public class ScaledCanvas implements Canvas {

    /**
     * Maps the transform code a caller passes to drawTexture onto the case numbers that drawRegion
     * and clipRegion switch on. For example, transform 1 becomes case 6 and transform 2 becomes
     * case 3. An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] rotationMap = {0, 6, 3, 5, 2, 1, 7, 4};
    /**
     * Read by getTextureFilter: 0 selects nearest filtering and any other value selects linear. It
     * is public and static, so one setting covers every canvas.
     */
    public static byte filterMode = 1;
    /**
     * One vertex per degree, plus one to close a full circle. fillArc clamps its count to
     * 361 so it never indexes past this array.
     */
    private static float[][] polygonVertices = new float[361][2];
    /**
     * Read from Gdx.graphics when the class is initialised, so the libGDX backend must already be
     * running by then. setVirtualSize later replaces both values.
     */
    public static int virtualWidth = Gdx.graphics.getWidth();
    public static int virtualHeight = Gdx.graphics.getHeight();
    /**
     * Multipliers from virtual units to the units glScissor takes. They are used only by
     * applyScissor and are set through setScale.
     */
    private static double scaleX = 1.0;
    private static double scaleY = 1.0;
    /**
     * The active clip in virtual coordinates, with translation already added. clipRegion trims
     * against it and applyScissor turns it into the GL scissor box.
     */
    private Rect clipRect = new Rect();
    /**
     * Packed ARGB colour for shapes and glyphs, with alpha in the top byte. An alpha byte of 0
     * makes the drawing calls return without drawing anything.
     */
    private int color;
    private BitmapFont defaultFont;
    /**
     * destX, destY, srcX, srcY, srcWidth and srcHeight are written by clipRegion, or directly by
     * drawTexture. The caller reads them back at once as the trimmed region to draw, and they
     * carry no meaning between calls.
     */
    private float destX;
    private float destY;
    /**
     * ARGB tint of both sprite batches. It starts at 0, so the constructor's first setDrawColor
     * gets past the equality check in setDrawColor.
     */
    private int drawColor;
    private SpriteBatch spriteBatch;
    private BitmapFont font;
    private SpriteBatch fontBatch;
    /**
     * The last id passed to setShader. It starts at -1, so the first call with any other id is
     * applied.
     */
    private int shaderIndex = -1;
    private int srcHeight;
    private int srcWidth;
    private int srcX;
    private int srcY;
    /**
     * True between beginBatch and endBatch, so begin and end are never called twice in a row on
     * the sprite batch.
     */
    private boolean batchActive;
    private ShapeRenderer shapeRenderer;
    private ShaderProgram[] shaders;
    private Texture texture;
    private int translateX;
    private int translateY;
    /**
     * Set when a draw changed the GL scissor while sprites were queued. resetScissor then flushes
     * both batches before it sets the scissor from clipRect again.
     */
    private boolean dirty;
    /**
     * Global alpha in 0 to 255. Colour alphas are multiplied by alpha / 65025, which is alpha/255
     * times 1/255, so a colour alpha of 128 with global alpha 255 gives about 0.502.
     */
    private int alpha;
    /**
     * A single saved clip rather than a stack: each setClipRect overwrites it, and restoreClip
     * copies it back.
     */
    private Rect savedClip;
    /**
     * True after fillArc ended the sprite batch for shape drawing. The next sprite draw reopens
     * the batch and clears the flag.
     */
    private boolean batchPaused;

    /**
     * Starts with zero translation, global alpha 255 and white for both colours. The clip is an
     * empty Rect until setVirtualSize fills it.
     */
    public ScaledCanvas() {
        savedClip = new Rect();
        dirty = false;

        shaders = null;
        alpha = 255;
        translateX = 0;
        translateY = 0;
        batchActive = false;
        batchPaused = false;
        spriteBatch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();
        fontBatch = new SpriteBatch();
        // Both batches and the ShapeRenderer must exist before these calls, since setColor writes
        // to shapeRenderer and setDrawColor writes to both batches. The font is still null here,
        // so setColor skips the atlas.
        int white = Color.WHITE.toIntBits();
        setColor(white);
        setDrawColor(white);
        // Loads the texture that rectangles and lines are stretched from. Without it, drawLine,
        // drawRect and fillRect draw nothing.
        initTexture();
    }

    /**
     * Shared by drawText, drawTextInWidth and drawTextOutlined. Before clipping, the anchor flags
     * shift the box: flag 2 moves it up by half the height and 0x20 by the full height, while flag
     * 1 moves it left by half the width and 8 by the full width. With anchor 3, width 40 and
     * height 10 at (100, 50), the text starts at (80, 45).
     */
    private void drawGlyphs(String text, int originalX, int originalY, int width, int height, int anchor) {
        if ((color >> 24 & 255) == 0) {
            return;
        }
        if (font != null && font.getAtlas() != null) {
            int textX = originalX + translateX;
            int textY = originalY + translateY;
            if ((anchor & 2) != 0) {
                textY -= height >> 1;
            } else if ((anchor & 0x20) != 0) {
                textY -= height;
            }
            if ((anchor & 1) != 0) {
                textX -= width >> 1;
            } else if ((anchor & 8) != 0) {
                textX -= width;
            }
            float drawX = textX;
            float drawY = textY;
            // clipRegion runs with transform 0 and scale 1 only to reject text lying fully outside
            // the clip and to detect partial overlap. The glyphs are still placed at the untrimmed
            // position.
            boolean clipped = clipRegion(drawX, drawY, 0, 0, width, height, clipRect, 0, 1.0F, 1.0F);
            if (clipped) {
                return;
            }
            // batchPaused means the sprite batch was ended for shape drawing. beginBatch() reopens
            // it before glyphs are queued.
            if (batchPaused) {
                beginBatch();
            }
            boolean isScissorUpdated = false;
            // When clipRegion changed any stored value, the text was trimmed. A GL scissor is then
            // set so the glyphs are cut at the clip edge, and dirty makes resetScissor flush the
            // batch with that scissor.
            if (drawX != destX || drawY != destY || srcWidth != width || srcHeight != height) {
                isScissorUpdated = true;
            }
            if (isScissorUpdated) {
                applyScissor();
                dirty = true;
            }
            // Glyphs are queued on spriteBatch, not fontBatch, so they use spriteBatch's shader
            // and are flushed with the other sprites.
            font.getAtlas().draw(spriteBatch, text, drawX, virtualHeight - textY);
            batchPaused = false;
        }
    }

    /**
     * Converts clipRect from top-left virtual coordinates to the bottom-left origin of glScissor
     * and multiplies by the device scale. With clip (10, 20)-(110, 70), virtualHeight 480 and
     * scale 2, the box is x 20, y (480 - 70) * 2 = 820, width 200 and height 100. Each value is
     * truncated toward zero.
     */
    private void applyScissor() {
        Rect clip = clipRect;
        int right = clip.right;
        int left = clip.left;
        int bottom = clip.bottom;
        int top = clip.top;
        int scissorX = (int) ((double) (left) * scaleX);
        int scissorY = (int) ((double) (virtualHeight - bottom) * scaleY);
        int elementWidth = (int) ((double) (right - left) * scaleX);
        int elementHeight = (int) ((double) (bottom - top) * scaleY);
        Gdx.gl.glScissor(scissorX, scissorY, elementWidth, elementHeight);
    }

    /**
     * Affects only the scissor box; sprite positions are still passed to the batches in virtual
     * units.
     */
    public static void setScale(double scaleX, double scaleY) {
        ScaledCanvas.scaleX = scaleX;
        ScaledCanvas.scaleY = scaleY;
    }

    public static void setFilterMode(byte filterMode) {
        ScaledCanvas.filterMode = filterMode;
    }

    /**
     * Queues one texture region at the top-left virtual position (dx, dy). Rotation and flips are
     * chosen from the mapped transform, and the batch colour's alpha may be replaced for this
     * single draw.
     */
    private void drawRegion(Texture texture, int srcX, int srcY, int srcWidth, int srcHeight,
                            int transform, float dx, float dy, int color, float scaleX, float scaleY,
                            float rotation, float originX, float originY, byte opacity) {
        // An opacity of -1 is 0xFF as an unsigned byte, so with global alpha 255 the batch colour
        // is left alone. Otherwise the batch alpha is replaced by opacity times global alpha over
        // 65025, not multiplied with drawColor's alpha: opacity -1 with global alpha 128 gives
        // about 0.502. The old alpha is put back after the draw.
        boolean alphaEnabled = opacity != -1 || alpha != 255;
        Color backupColor = null;
        float backupAlpha = 0.0F;

        if (alphaEnabled) {
            float globalAlpha = alpha / 65025.0F;
            backupColor = spriteBatch.getColor();
            backupAlpha = backupColor.a;
            backupColor.a = (opacity & 0xFF) * globalAlpha;
            spriteBatch.setColor(backupColor);
        }

        float posX = dx;
        float posY = dy;
        float rotationAngle = 0.0F;
        boolean flipX = false;
        boolean flipY = false;

        // In case 0, the (1 - scale) * origin terms undo SpriteBatch's scaling about the origin,
        // so the scaled region's top-left corner stays at (dx, dy). At scale 1, dy 100, srcHeight
        // 32 and virtualHeight 480 put the GL bottom edge at 480 - 132 = 348. Cases 1 to 3 differ
        // in the added half turn and in the flips.
        switch (transform) {
            case 0:
                posX -= (1.0F - scaleX) * originX;
                posY += srcHeight * scaleY + (1.0F - scaleY) * originY;
                rotationAngle = -rotation;
                flipX = false;
                flipY = false;
                break;

            case 1: {
                posY += srcHeight * scaleY + (1.0F - scaleY) * originY;
                posX -= (1.0F - scaleX) * originX;
                rotationAngle = 180.0F - rotation;
                flipX = true;
                flipY = false;
                break;
            }

            case 2: {
                posX -= (1.0F - scaleX) * originX;
                posY += srcHeight * scaleY + (1.0F - scaleY) * originY;
                rotationAngle = -rotation;

                flipX = true;
                flipY = false;
                break;
            }

            case 3: {
                posY += srcHeight * scaleY + (1.0F - scaleY) * originY;
                posX -= (1.0F - scaleX) * originX;
                rotationAngle = 180.0F - rotation;
                flipX = false;
                flipY = false;
                break;
            }

            // Cases 4 to 7 turn the region by 90 or 270 degrees less the caller's rotation. The
            // position is shifted by both origin terms, since width and height trade axes on
            // screen.
            case 4: {
                posX -= originX - originY * scaleY;
                posY += originY + originX * scaleX;
                rotationAngle = 90.0F - rotation;
                flipX = true;
                break;
            }

            case 5: {
                posX -= originX - originY * scaleY;
                posY += originY + originX * scaleX;
                rotationAngle = 90.0F - rotation;
                flipX = true;
                flipY = true;
                break;
            }

            case 6: {
                posX -= originX - originY * scaleY;
                rotationAngle = 270.0F - rotation;
                posY += originY + originX * scaleX;
                flipX = true;
                flipY = true;
                break;
            }

            case 7:
                posX -= originX - originY * scaleY;
                rotationAngle = 270.0F - rotation;
                posY += originY + originX * scaleX;
                flipX = true;
                break;
        }
        if (batchPaused) {
            beginBatch();
        }

        spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // The batch takes a bottom-left y, hence virtualHeight - posY. The source size is passed
        // twice: once as the drawn size before scaling and once as the texel region.
        spriteBatch.draw(texture, posX, virtualHeight - posY, originX, originY, srcWidth, srcHeight, scaleX, scaleY, rotationAngle, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
        batchPaused = false;

        if (alphaEnabled) {
            backupColor.a = backupAlpha;
            spriteBatch.setColor(backupColor);
        }
    }

    /**
     * Any filterMode other than 0, including negative values, gives linear filtering.
     */
    public static Texture.TextureFilter getTextureFilter() {
        switch (filterMode) {
            case 0:
                return Texture.TextureFilter.Nearest;
            case 1:
            default:
                return Texture.TextureFilter.Linear;
        }
    }

    /**
     * When this is true, drawTexture skips both software clipping and the scissor.
     */
    private boolean isFullViewport() {
        return clipRect.left == 0 && clipRect.top == 0 && clipRect.width() == virtualWidth && clipRect.height() == virtualHeight;
    }

    /**
     * Called from restoreClip. Sprites queued under a temporary scissor are flushed first, then
     * the scissor is set from the current clipRect. An open batch is then ended and restarted;
     * when batchPaused is set, the batch is already ended and stays ended.
     */
    private void resetScissor() {
        if (dirty) {
            spriteBatch.flush();
            fontBatch.flush();
            dirty = false;
        }

        applyScissor();

        if (!batchPaused) {
            endBatch();
            beginBatch();
        }
    }

    /**
     * Returns true when the destination lies fully outside clip, leaving nothing to draw.
     * Otherwise it returns false, with the trimmed source rectangle and destination stored in the
     * shared fields, which start as copies of the arguments. Sizes on screen are the source sizes
     * times the scale, truncated, and transforms 4 to 7 measure width along the vertical axis.
     */
    private boolean clipRegion(float destX, float destY, int srcX, int srcY, int srcWidth, int srcHeight, Rect clip, int transform, float scaleX, float scaleY) {
        this.destX = destX;
        this.destY = destY;
        this.srcX = srcX;
        this.srcY = srcY;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        int scaledWidth = srcWidth;
        int scaledHeight = srcHeight;
        if (scaleX != 1.0F) {
            scaledWidth = (int) (srcWidth * scaleX);
        }

        if (scaleY != 1.0F) {
            scaledHeight = (int) (srcHeight * scaleY);
        }

        int clipLeft = clip.left;
        int clipTop = clip.top;
        int clipRight = clip.right;
        int clipBottom = clip.bottom;
        // Distances by which the unscaled region passes each clip edge; a positive value means
        // that side sticks out. The Width and Height variants differ in which source size is taken
        // along that axis.
        float diffLeftDesX = (float) clipLeft - destX;
        float diffRightWidthX = destX + (float) srcWidth - (float) clipRight;
        float diffRightHeightX = destX + (float) srcHeight - (float) clipRight;
        float diffTopDesY = (float) clipTop - destY;
        float diffBottomWidthY = destY + (float) srcWidth - (float) clipBottom;
        float diffBottomHeightY = destY + (float) srcHeight - (float) clipBottom;
        // transforms 4 to 7 swap width and height on screen
        boolean rotated = transform == 5 || transform == 6 || transform == 7 || transform == 4;
        // Touching an edge counts as outside, so a region ending exactly at clipLeft, or starting
        // exactly at clipRight, is rejected.
        if (!(destX >= clipRight) && !((rotated ? scaledHeight : scaledWidth) + destX <= clipLeft)
                && !(destY >= clipBottom) && !((rotated ? scaledWidth : scaledHeight) + destY <= clipTop)) {
            switch (transform) {
                // At scale 1, each overflow is cut from both source and destination. With clip 0
                // to 100, destX -5 and width 20, srcX grows by 5, srcWidth becomes 15 and destX
                // becomes 0; with destX 90 instead, srcWidth becomes 10. Left overflow is divided
                // by the scale to give source texels, so at scale 2 a 10-unit overflow removes 5
                // texels.
                case 0: {
                    boolean overLeft = destX < clipLeft;
                    boolean overRight = scaledWidth + destX > clipRight;
                    if (overLeft) {
                        if (scaleX == 1.0F) {
                            this.srcX = (int) (srcX + diffLeftDesX);
                            this.srcWidth = (int) (srcWidth - diffLeftDesX);
                        } else {
                            float ratioLeftDesX = diffLeftDesX / scaleX;
                            this.srcX = (int) (srcX + ratioLeftDesX);
                            this.srcWidth = (int) (srcWidth - (overRight ? diffLeftDesX : ratioLeftDesX));
                        }

                        this.destX = destX + diffLeftDesX;
                    }

                    if (overRight) {
                        this.srcWidth = (int) (this.srcWidth - diffRightWidthX);
                        if (scaleX != 1.0F) {
                            this.srcWidth = (int) (this.srcWidth / scaleX);
                        }
                    }

                    // Vertical trimming follows the same steps as the horizontal trimming, using
                    // srcY, srcHeight and destY.
                    boolean overTop = destY < clipTop;
                    boolean overBottom = scaledHeight + destY > clipBottom;
                    if (overTop) {
                        if (scaleY == 1.0F) {
                            this.srcY = (int) (srcY + diffTopDesY);
                            this.srcHeight = (int) (srcHeight - diffTopDesY);
                        } else {
                            float ratioTopDesY = diffTopDesY / scaleY;
                            this.srcY = (int) (srcY + ratioTopDesY);
                            this.srcHeight = (int) (srcHeight - (overBottom ? diffTopDesY : ratioTopDesY));
                        }

                        this.destY = destY + diffTopDesY;
                    }

                    if (overBottom) {
                        this.srcHeight = (int) (this.srcHeight - diffBottomHeightY);
                        if (scaleY != 1.0F) {
                            this.srcHeight = (int) (this.srcHeight / scaleY);
                        }
                    }

                    break;
                }

                // Here, right overflow moves destX left by the overflow and shortens the source.
                // Left overflow trims srcX and srcWidth without moving destX.
                case 1: {
                    if (destX < clipLeft) {
                        if (scaleX == 1.0F) {
                            this.srcX = (int) (srcX + diffLeftDesX);
                            this.srcWidth = (int) (srcWidth - diffLeftDesX);
                        } else {
                            float ratioLeftDesX = diffLeftDesX / scaleX;
                            this.srcX = (int) (srcX + ratioLeftDesX);
                            this.srcWidth = (int) (srcWidth - ratioLeftDesX);
                        }
                    }

                    float overflowRight = scaledWidth + destX - clipRight;
                    if (overflowRight > 0.0F) {
                        this.destX = destX - overflowRight;
                        this.srcWidth = (int) (this.srcWidth - (scaleX != 1.0F ? overflowRight / scaleX : diffRightWidthX));
                    }

                    if (destY < clipTop) {
                        this.srcHeight = (int) (srcHeight - (scaleY == 1.0F ? diffTopDesY : diffTopDesY / scaleY));
                        this.destY = destY + diffTopDesY * 2.0F;
                    }

                    float overflowBottom = scaledHeight + destY - clipBottom;
                    if (overflowBottom > 0.0F) {
                        if (scaleY == 1.0F) {
                            this.srcY = (int) (srcY + diffBottomHeightY);
                            this.srcHeight = (int) (this.srcHeight - diffBottomHeightY);
                        } else {
                            float ratioBottom = overflowBottom / scaleY;
                            this.srcY = (int) (srcY + ratioBottom);
                            this.srcHeight = (int) (this.srcHeight - ratioBottom);
                        }

                        this.destY += overflowBottom;
                    }

                    break;
                }

                // drawRegion draws case 2 with flipX. Here, left overflow shortens only srcWidth
                // and moves destX to the clip edge, while right overflow advances srcX.
                case 2: {
                    if (destX < clipLeft) {
                        this.srcWidth = (int) (srcWidth - (scaleX == 1.0F ? diffLeftDesX : diffLeftDesX / scaleX));
                        this.destX = destX + diffLeftDesX;
                    }

                    float overflowRight = destX + scaledWidth - clipRight;
                    if (overflowRight > 0.0F) {
                        if (scaleX == 1.0F) {
                            this.srcX = (int) (srcX + diffRightWidthX);
                            this.srcWidth = (int) (this.srcWidth - diffRightWidthX);
                        } else {
                            float ratioRight = overflowRight / scaleX;
                            this.srcX = (int) (srcX + ratioRight);
                            this.srcWidth = (int) (this.srcWidth - ratioRight);
                        }
                    }

                    if (destY < clipTop) {
                        if (scaleY == 1.0F) {
                            this.srcY = (int) (srcY + diffTopDesY);
                            this.srcHeight = (int) (srcHeight - diffTopDesY);
                        } else {
                            float ratioTopDesY = diffTopDesY / scaleY;
                            this.srcY = (int) (srcY + ratioTopDesY);
                            this.srcHeight = (int) (srcHeight - ratioTopDesY);
                        }

                        this.destY = destY + diffTopDesY;
                    }

                    if (scaledHeight + destY > clipBottom) {
                        this.srcHeight = (int) (this.srcHeight - diffBottomHeightY);
                        if (scaleY != 1.0F) {
                            this.srcHeight = (int) (this.srcHeight / scaleY);
                        }
                    }

                    break;
                }

                // Right overflow advances srcX and moves destX left by the overflow, while left
                // overflow only shortens srcWidth. Bottom overflow likewise advances srcY and
                // moves destY down.
                case 3: {
                    if (destX < clipLeft) {
                        this.srcWidth = (int) (srcWidth - (scaleX != 1.0F ? diffLeftDesX / scaleX : diffLeftDesX));
                    }

                    float overflowRight = scaledWidth + destX - clipRight;
                    if (overflowRight > 0.0F) {
                        if (scaleX == 1.0F) {
                            this.destX = destX - diffRightWidthX;
                            this.srcX = (int) (srcX + diffRightWidthX);
                            this.srcWidth = (int) (this.srcWidth - diffRightWidthX);
                        } else {
                            float ratioRight = overflowRight / scaleX;
                            this.destX = destX - overflowRight;
                            this.srcX = (int) (srcX + ratioRight);
                            this.srcWidth = (int) (this.srcWidth - ratioRight);
                        }
                    }

                    if (destY < clipTop) {
                        this.destY = destY + 2.0F * diffTopDesY;
                        this.srcHeight = (int) (srcHeight - (scaleY != 1.0F ? diffTopDesY / scaleY : diffTopDesY));
                    }

                    float overflowBottom = scaledHeight + destY - clipBottom;
                    if (overflowBottom > 0.0F) {
                        if (scaleY == 1.0F) {
                            this.destY += diffBottomHeightY;
                            this.srcY = (int) (srcY + diffBottomHeightY);
                            this.srcHeight = (int) (this.srcHeight - diffBottomHeightY);
                            break;
                        }

                        float ratioBottom = overflowBottom / scaleY;
                        this.destY += overflowBottom;
                        this.srcY = (int) (srcY + ratioBottom);
                        this.srcHeight = (int) (this.srcHeight - ratioBottom);
                    }

                    break;
                }

                // Horizontal overflow trims srcY and srcHeight here, and vertical overflow trims
                // srcX and srcWidth, each divided by the matching scale.
                case 4: {
                    if (destX < clipLeft) {
                        if (scaleY == 1.0F) {
                            this.srcY = (int) (srcY + diffLeftDesX);
                            this.srcHeight = (int) (srcHeight - diffLeftDesX);
                        } else {
                            float ratioLeft = diffLeftDesX / scaleY;
                            this.srcY = (int) (srcY + ratioLeft);
                            this.srcHeight = (int) (srcHeight - ratioLeft);
                        }
                    }

                    float overflowRight = scaledHeight + destX - clipRight;
                    if (overflowRight > 0.0F) {
                        this.destX = destX - overflowRight;
                        this.srcHeight = (int) (this.srcHeight - (scaleY != 1.0F ? overflowRight / scaleY : diffRightHeightX));
                    }

                    if (destY < clipTop) {
                        if (scaleX == 1.0F) {
                            this.srcX = (int) (srcX + diffTopDesY);
                            this.srcWidth = (int) (srcWidth - diffTopDesY);
                        } else {
                            float ratioTop = diffTopDesY / scaleX;
                            this.srcX = (int) (srcX + ratioTop);
                            this.srcWidth = (int) (srcWidth - ratioTop);
                        }
                    }

                    float overflowBottom = scaledWidth + destY - clipBottom;
                    if (overflowBottom > 0.0F) {
                        this.destY = destY - overflowBottom;
                        this.srcWidth = (int) (this.srcWidth - (scaleX == 1.0F ? diffBottomWidthY : overflowBottom / scaleX));
                    }

                    break;
                }

                // Left overflow only shortens srcHeight. Right overflow advances srcY and moves
                // destX left by the overflow.
                case 5: {
                    boolean overLeft = destX < clipLeft;
                    float overflowRight = scaledHeight + destX - clipRight;
                    boolean overRight = overflowRight > 0.0F;
                    if (overLeft) {
                        this.srcHeight = (int) (srcHeight - (!overRight && scaleY != 1.0F ? diffLeftDesX / scaleY : diffLeftDesX));
                    }

                    if (overRight) {
                        if (scaleY == 1.0F) {
                            this.srcY = (int) (srcY + diffRightHeightX);
                            this.srcHeight = (int) (this.srcHeight - diffRightHeightX);
                        } else {
                            float ratioRight = overflowRight / scaleY;
                            this.srcY = (int) (srcY + ratioRight);
                            this.srcHeight = (int) (this.srcHeight - ratioRight);
                        }

                        this.destX = destX - overflowRight;
                    }

                    boolean overTop = destY < clipTop;
                    float overflowBottom = scaledWidth + destY - clipBottom;
                    boolean overBottom = overflowBottom > 0.0F;
                    if (overTop) {
                        if (scaleX == 1.0F) {
                            this.srcX = (int) (srcX + diffTopDesY);
                            this.srcWidth = (int) (srcWidth - diffTopDesY);
                        } else {
                            float ratioTop = diffTopDesY / scaleX;
                            this.srcX = (int) (srcX + ratioTop);
                            this.srcWidth = (int) (srcWidth - (!overBottom ? ratioTop : diffTopDesY));
                        }
                    }

                    if (overBottom) {
                        if (scaleX == 1.0F) {
                            this.destY = destY - diffBottomWidthY;
                            this.srcWidth = (int) (this.srcWidth - diffBottomWidthY);
                            break;
                        }

                        this.destY = destY - overflowBottom;
                        this.srcWidth = (int) (this.srcWidth - diffBottomWidthY);
                        this.srcWidth = (int) (this.srcWidth / scaleX);
                    }

                    break;
                }

                // Left overflow advances srcY and moves destX to the clip edge. Bottom overflow
                // advances srcX while destY stays where it is.
                case 6: {
                    boolean overLeft = destX < clipLeft;
                    boolean overRight = scaledHeight + destX > clipRight;
                    if (overLeft) {
                        if (scaleY == 1.0F) {
                            this.srcY = (int) (srcY + diffLeftDesX);
                            this.srcHeight = (int) (srcHeight - diffLeftDesX);
                        } else {
                            float ratioLeft = diffLeftDesX / scaleY;
                            this.srcY = (int) (srcY + ratioLeft);
                            this.srcHeight = (int) (srcHeight - ratioLeft);
                        }

                        this.destX = destX + diffLeftDesX;
                    }

                    if (overRight) {
                        if (scaleY == 1.0F) {
                            this.srcHeight = (int) (this.srcHeight - diffRightHeightX);
                        } else {
                            this.srcHeight = (int) (this.srcHeight - (overLeft ? diffRightHeightX / scaleY : diffRightHeightX));
                            this.srcHeight = (int) (this.srcHeight / scaleY);
                        }
                    }

                    if (destY < clipTop) {
                        this.srcWidth = (int) (srcWidth - (scaleY == 1.0F ? diffTopDesY : diffTopDesY / scaleY));
                        this.destY = destY + diffTopDesY;
                    }

                    float overflowBottom = scaledWidth + destY - clipBottom;
                    if (overflowBottom > 0.0F) {
                        if (scaleX == 1.0F) {
                            this.srcX = (int) (srcX + diffBottomWidthY);
                            this.srcWidth = (int) (this.srcWidth - diffBottomWidthY);
                            break;
                        }

                        float ratioBottom = overflowBottom / scaleX;
                        this.srcX = (int) (srcX + ratioBottom);
                        this.srcWidth = (int) (this.srcWidth - ratioBottom);
                    }

                    break;
                }

                // Left and top overflow move the destination to the clip edge and shorten the
                // source. Right and bottom overflow advance srcY and srcX instead.
                case 7: {
                    if (destX < clipLeft) {
                        this.destX = destX + diffLeftDesX;
                        this.srcHeight = (int) (srcHeight - (scaleY != 1.0F ? diffLeftDesX / scaleY : diffLeftDesX));
                    }

                    float overflowRight = destX + scaledHeight - clipRight;
                    if (overflowRight > 0.0F) {
                        if (scaleY == 1.0F) {
                            this.srcY = (int) (srcY + diffRightHeightX);
                            this.srcHeight = (int) (this.srcHeight - diffRightHeightX);
                        } else {
                            float ratioRight = overflowRight / scaleY;
                            this.srcY = (int) (srcY + ratioRight);
                            this.srcHeight = (int) (this.srcHeight - ratioRight);
                        }
                    }

                    if (destY < clipTop) {
                        this.destY = destY + diffTopDesY;
                        this.srcWidth = (int) (srcWidth - (scaleX != 1.0F ? diffTopDesY / scaleX : diffTopDesY));
                    }

                    float overflowBottom = scaledWidth + destY - clipBottom;
                    if (overflowBottom > 0.0F) {
                        if (scaleX == 1.0F) {
                            this.srcX = (int) (srcX + diffBottomWidthY);
                            this.srcWidth = (int) (this.srcWidth - diffBottomWidthY);
                            break;
                        }

                        float ratioBottom = overflowBottom / scaleX;
                        this.srcX = (int) (srcX + ratioBottom);
                        this.srcWidth = (int) (this.srcWidth - ratioBottom);
                    }

                    break;
                }

                // rotationMap yields only 0 to 7, and the other callers pass 0, so this branch is
                // not reached by code in this class.
                default:
                    break;
            }

            return false;
        }
        return true;
    }

    /**
     * Restores clipRect from savedClip, the clip saved by setClipRect, then finishes the frame
     * state through resetScissor.
     */
    @Override
    public void restoreClip() {
        clipRect.left = savedClip.left;
        clipRect.top = savedClip.top;
        clipRect.right = savedClip.right;
        clipRect.bottom = savedClip.bottom;
        resetScissor();
    }

    /**
     * Calling this while the batch is already open does nothing, so the sprite paths can call it
     * whenever batchPaused is set.
     */
    @Override
    public void beginBatch() {
        if (!batchActive) {
            spriteBatch.begin();
            batchActive = true;
        }
    }

    /**
     * Draws a textured line from (x1, y1) to (x2, y2). lineWidth is the drawn thickness, and a
     * value of 0 draws nothing.
     */
    @Override
    public void drawLine(int x1, int y1, int x2, int y2, int lineWidth) {
        if ((this.color >> 24 & 0xFF) != 0x00 && lineWidth != 0 && this.texture != null) {
            // GL blending is switched on only for translucent colours and switched off again
            // afterwards.
            boolean blending = (this.color >> 24 & 255) < 255;
            if (blending) {
                Gdx.gl.glEnable(GL20.GL_BLEND);
            }

            // The bounding box of the two end points is used only for the reject and scissor
            // tests. The line sprite itself is placed from (x1, y1).
            int startX = translateX + Math.min(x1, x2);
            int startY = translateY + Math.min(y1, y2);
            int w = Math.abs(x1 - x2);
            int h = Math.abs(y1 - y2);
            boolean clipped = clipRegion(startX, startY, 0, 0, w, h, clipRect, 0, 1.0F, 1.0F);
            if (clipped) {
                return;
            }

            if (batchPaused) {
                beginBatch();
            }

            boolean isScissorUpdated = false;
            if (startX != destX || startY != destY || srcWidth != w || srcHeight != h) {
                isScissorUpdated = true;
            }

            if (isScissorUpdated) {
                applyScissor();
                dirty = true;
            }

            int previousDrawColor = drawColor;
            setDrawColor(this.color);
            // Negated because y grows downward in virtual space but upward for the batch. From (0,
            // 0) to (3, 4), the length is 5 and the angle is about -53.13 degrees.
            float angle = (float) (-Math.atan2(y2 - y1, x2 - x1) * (180 / Math.PI));
            float size = (float) Math.pow(w * w + h * h, 0.5);
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            // Draws a quad of size by lineWidth, rotated about its start corner and tinted from
            // the 1 by 1 texel region at the texture's corner. The thickness therefore lies to one
            // side of the path rather than being centred on it.
            spriteBatch.draw(this.texture, translateX + x1, virtualHeight - translateY - y1, 0.0F, 0.0F, size, lineWidth, 1.0F, 1.0F, angle, 0, 0, 1, 1, false, false);
            setDrawColor(previousDrawColor);
            batchPaused = false;
            if (blending) {
                Gdx.gl.glDisable(GL20.GL_BLEND);
            }
        }
    }

    @Override
    public int getClipHeight() {
        return clipRect.height();
    }

    @Override
    public void translate(int x, int y) {
        // Offsets accumulate, so a translation is undone by passing the negated values.
        // setClipRect also applies the current offset when it stores a clip.
        translateX += x;
        translateY += y;
    }

    /**
     * Unlike drawGlyphs, the anchor does not shift the box. It only selects the alignment passed
     * to the atlas: 4096 gives 1, 8192 gives 18 and anything else gives 10. Clipping and the
     * scissor work as in drawGlyphs.
     */
    @Override
    public void drawString(String str, int x, int y, int width, int height, int anchor) {
        if ((color >> 24 & 255) == 0) {
            return;
        }
        if (font != null && font.getAtlas() != null) {
            int textX = x + translateX;
            int textY = y + translateY;
            float drawX = textX;
            float drawY = textY;
            boolean clipped = clipRegion(drawX, drawY, 0, 0, width, height, clipRect, 0, 1.0F, 1.0F);
            if (clipped) {
                return;
            }

            if (batchPaused) {
                beginBatch();
            }

            boolean isScissorUpdated = (drawX != destX || drawY != destY || srcWidth != width || srcHeight != height);
            if (isScissorUpdated) {
                applyScissor();
                dirty = true;
            }
            int align;
            switch (anchor) {
                case 4096:
                    align = 1;
                    break;
                case 8192:
                    align = 18;
                    break;
                default:
                    align = 10;
                    break;
            }
            // The final true makes the atlas wrap the text at the box width, with the alignment
            // above.
            font.getAtlas().draw(spriteBatch, str, drawX, virtualHeight - textY, width, align, true);
            batchPaused = false;
        }
    }

    /**
     * The path is built by StringTables, and the texture is filtered linearly regardless of
     * filterMode.
     */
    public void initTexture() {
        StringBuilder builder = StringTables.appendTexturePath(new StringBuilder());
        texture = new Texture(Gdx.files.internal(builder.toString()));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Must run before setShader is given 0 or 1, because until then shaders is null. Index 0 holds
     * the program loaded as grayscale and index 1 the one loaded as brightness.
     */
    public void initShaders() {
        shaders = new ShaderProgram[2];
        shaders[0] = AppConfig.loadShader("grayscale", "grayscale");
        shaders[1] = AppConfig.loadShader("brightness", "brightness");
    }

    /**
     * Resets both the clip and the saved clip to the full surface. That saved clip is the
     * one restoreClip() restores.
     */
    public void setVirtualSize(int width, int height) {
        // The size is static, so the change affects the y flip and the full-viewport test for
        // every canvas.
        virtualWidth = width;
        virtualHeight = height;
        clipRect.left = 0;
        clipRect.top = 0;
        clipRect.right = width;
        clipRect.bottom = height;
        savedClip.left = 0;
        savedClip.top = 0;
        savedClip.right = width;
        savedClip.bottom = height;
    }

    public ShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }

    @Override
    public Font getDefaultFont() {
        return defaultFont;
    }

    public SpriteBatch getFontBatch() {
        return fontBatch;
    }

    @Override
    public void setSavedClip(int left, int top, int right, int bottom) {
        // Overwrites the saved clip that restoreClip() copies back into clipRect. Nothing is
        // drawn here.
        savedClip.left = left;
        savedClip.top = top;
        savedClip.right = right;
        savedClip.bottom = bottom;
    }

    /**
     * Fills a fan of triangles from the centre (x, y) through count points on the circle, with the
     * angle passed to Trig stepping by 1 per point. Going forward, startAngle 0 and count 91 visit
     * angles 0 to 90 and draw 90 triangles; with direction set, the angles count down from
     * startAngle + 360. The shape is not trimmed by clipRegion.
     */
    @Override
    public void fillArc(int x, int y, int radius, int startAngle, int count, boolean direction) {
        if (count < 0) {
            return;
        }
        if (count > 361) {
            count = 361;
        }
        boolean isAlpha = ((color >> 24 & 255) < 255);
        if (((color >> 24 & 255) != 0) && (radius != 0)) {
            x += translateX;
            y += translateY;

            // Ends the sprite batch before the ShapeRenderer draws. batchPaused tells the sprite
            // paths to reopen it.
            if (!batchPaused) {
                endBatch();
                batchPaused = true;
            }
            // GL blending is enabled only for translucent colours, and disabled again after the
            // ShapeRenderer ends.
            if (isAlpha) {
                Gdx.gl.glEnable(GL20.GL_BLEND);
            }
            int angle;
            for (int i = 0; i < count; i++) {
                if (direction) {
                    angle = startAngle + 360 - i;
                } else {
                    angle = startAngle + i;
                }
                polygonVertices[i][0] = x + Trig.cos(angle) * radius;
                // The centre is flipped into GL space first, so a positive sine moves the point up
                // on screen.
                polygonVertices[i][1] = (virtualHeight - y) + radius * Trig.sin(angle);
            }

            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // count points give count - 1 triangles, so a count of 0 or 1 draws nothing and a
            // closed circle needs all 361 points.
            for (int index = 0; index < count - 1; index++) {
                shapeRenderer.triangle(x, virtualHeight - y, polygonVertices[index][0], polygonVertices[index][1], polygonVertices[index + 1][0], polygonVertices[index + 1][1]);
            }
            shapeRenderer.end();
            if (isAlpha) {
                Gdx.gl.glDisable(GL20.GL_BLEND);
            }
        }
    }

    /**
     * Tints the sprite and font batches, which colour textures, rectangles and lines. The global
     * alpha scales the alpha byte.
     */
    @Override
    public void setDrawColor(int color) {
        // Skips the work when the same colour is set again. setGlobalAlpha updates the batches
        // itself when the global alpha changes.
        if (drawColor != color) {
            float alphaValue = ((float) (color >> 24 & 255)) * (this.alpha / 65025.0F);
            float red = (float) (color >> 16 & 255) / 255;
            float green = (float) (color >> 8 & 255) / 255;
            float blue = (float) (color & 255) / 255;
            drawColor = color;
            spriteBatch.setColor(red, green, blue, alphaValue);
            fontBatch.setColor(red, green, blue, alphaValue);
        }
    }

    /**
     * Draws the text four times in outlineColor, shifted one unit left, right, up and down, then
     * once in textColor on top. The outline pass is skipped when outlineColor's alpha byte is 0,
     * and color is left at textColor afterwards.
     */
    @Override
    public void drawTextOutlined(String text, int x, int y, int anchor, int outlineColor, int textColor) {
        if (font != null && font.getAtlas() != null) {
            int width = font.measureWidth(text);
            int height = font.getHeight();
            if ((outlineColor >> 24 & 0xFF) != 0) {
                setColor(outlineColor);
                drawGlyphs(text, x - 1, y, width, height, anchor);
                drawGlyphs(text, x + 1, y, width, height, anchor);
                drawGlyphs(text, x, y - 1, width, height, anchor);
                drawGlyphs(text, x, y + 1, width, height, anchor);
            }

            setColor(textColor);
            drawGlyphs(text, x, y, width, height, anchor);
        }
    }

    /**
     * The four strips follow the trimmed rectangle from clipRegion, so they lie inside the clip.
     * color is copied into the draw colour for the strips, and the previous draw colour is
     * restored afterwards.
     */
    @Override
    public void drawRect(int x, int y, int width, int height) {
        int alpha = (this.color >> 24 & 0xFF);
        if (alpha != 0x00 && width != 0 && height != 0 && texture != null) {
            boolean clipped = clipRegion(translateX + x, translateY + y, 0, 0, width, height, clipRect, 0, 1.0F, 1.0F);
            if (clipped) {
                return;
            }
            boolean blending = (alpha < 255);
            if (blending) {
                Gdx.gl.glEnable(GL20.GL_BLEND);
            }

            if (batchPaused) {
                beginBatch();
            }

            int previousDrawColor = drawColor;
            setDrawColor(this.color);
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            // In GL space, the first strip lies on the rectangle's bottom row on screen and the
            // second on its top row. The last two are the left and right columns at full height.
            spriteBatch.draw(texture, destX, virtualHeight - srcHeight - destY, srcWidth, 1.0F);
            spriteBatch.draw(texture, destX, virtualHeight - destY - 1.0F, srcWidth, 1.0F);
            spriteBatch.draw(texture, destX, virtualHeight - srcHeight - destY, 1.0F, srcHeight);
            spriteBatch.draw(texture, destX + srcWidth - 1.0F, virtualHeight - srcHeight - destY, 1.0F, srcHeight);

            setDrawColor(previousDrawColor);
            batchPaused = false;
            if (blending) {
                Gdx.gl.glDisable(GL20.GL_BLEND);
            }
        }
    }

    /**
     * Stretches the whole fill texture over the trimmed rectangle. With no translation and the
     * clip ending at 100, a width of 20 at x 90 fills only 10 units.
     */
    @Override
    public void fillRect(int x, int y, int width, int height) {
        int alpha = (color >> 24 & 0xFF);
        if (alpha != 0x00 && width != 0 && height != 0 && texture != null) {
            boolean clipped = clipRegion(translateX + x, translateY + y, 0, 0, width, height, clipRect, 0, 1.0F, 1.0F);
            if (clipped) {
                return;
            }
            boolean blending = (alpha < 255);
            if (blending) {
                Gdx.gl.glEnable(GL20.GL_BLEND);
            }

            if (batchPaused) {
                beginBatch();
            }

            int previousDrawColor = drawColor;
            setDrawColor(color);
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            spriteBatch.draw(texture, destX, virtualHeight - srcHeight - destY, srcWidth, srcHeight);
            setDrawColor(previousDrawColor);
            batchPaused = false;
            if (blending) {
                Gdx.gl.glDisable(GL20.GL_BLEND);
            }
        }
    }

    @Override
    public int getClipX() {
        return clipRect.left;
    }

    /**
     * Measures the text with the current font first, so a font must already be set through
     * loadFont or setFont.
     */
    @Override
    public void drawText(String text, int x, int y, int anchor) {
        int width = font.measureWidth(text);
        int height = font.getHeight();
        drawGlyphs(text, x, y, width, height, anchor);
    }

    /**
     * Releases the GL objects this canvas created and nulls them. clipRect is nulled too, so the
     * canvas cannot draw afterwards.
     */
    @Override
    public void dispose() {
        clipRect = null;
        if (texture != null) {
            texture.dispose();
            texture = null;
        }
        if (spriteBatch != null) {
            spriteBatch.dispose();
            spriteBatch = null;
        }
        if (shapeRenderer != null) {
            shapeRenderer.dispose();
            shapeRenderer = null;
        }
        if (fontBatch != null) {
            fontBatch.dispose();
            fontBatch = null;
        }
        if (shaders != null) {
            for (ShaderProgram shader : shaders) {
                if (shader != null) {
                    shader.dispose();
                }
            }
            shaders = null;
        }
    }

    @Override
    public int getSavedClipY() {
        return savedClip.top;
    }

    @Override
    public int getVirtualHeight() {
        return virtualHeight;
    }

    @Override
    public int getVirtualWidth() {
        return virtualWidth;
    }

    /**
     * The dimensions object must be an app.graphics.Texture. A texture that is not loaded makes
     * the call do nothing.
     */
    @Override
    public void drawTexture(Dimensions dimensions, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight, int color, int transform, float scaleX, float scaleY, float rotation, float originX, float originY, byte opacity) {
        Texture texture = ((app.graphics.Texture) dimensions).getTexture();
        if (texture == null) {
            return;
        }
        // The caller's transform is converted once, so clipping and drawing switch on the same
        // case numbers.
        int mappedTransform = rotationMap[transform];

        // Negative source offsets are raised to 0 without shortening the width. A region running
        // past the texture edge is shortened instead: srcX 10 and srcWidth 40 on a 32-wide texture
        // leave a width of 22.
        if (srcX < 0) {
            srcX = 0;
        }

        if (srcY < 0) {
            srcY = 0;
        }

        int overflowX = srcX + srcWidth - dimensions.getWidth();
        if (overflowX > 0) {
            srcWidth -= overflowX;
        }

        int overflowY = srcY + srcHeight - dimensions.getHeight();
        if (overflowY > 0) {
            srcHeight -= overflowY;
        }

        float drawX = (scaleX > 1.0F ? translateX : translateX) + x;
        float drawY = (scaleY > 1.0F ? translateY : translateY) + y;
        boolean fullViewport = isFullViewport();
        // Only calls with rotation 0 are clipped in software. Other draws rely on the GL scissor
        // whenever the clip is not the full surface.
        if ((rotation == 0.0F) && (!fullViewport)) {
            if (clipRegion(drawX, drawY, srcX, srcY, srcWidth, srcHeight, clipRect, mappedTransform, scaleX, scaleY)) {
                return;
            }
        } else {
            // With a rotation or a full-surface clip, the region is drawn untrimmed from the
            // arguments. The scissor then cuts it whenever the clip is smaller than the surface.
            destX = drawX;
            destY = drawY;
            this.srcX = srcX;
            this.srcY = srcY;
            this.srcWidth = srcWidth;
            this.srcHeight = srcHeight;
            if (!fullViewport) {
                applyScissor();
                dirty = true;
            }
        }
        // Draws from the shared fields, which hold either clipRegion's trimmed values or the
        // copies made just above.
        drawRegion(texture, this.srcX, this.srcY, this.srcWidth, this.srcHeight, mappedTransform, destX, destY, color, scaleX, scaleY, rotation, originX, originY, opacity);
    }

    @Override
    public int getTranslateX() {
        return translateX;
    }

    /**
     * Loads fonts from the folder through BitmapFont.loadAll, then makes its default both
     * defaultFont and the current font.
     */
    public void loadFont(String folder) {
        BitmapFont.loadAll(folder);
        defaultFont = (BitmapFont) BitmapFont.getDefault();
        font = defaultFont;
    }

    /**
     * Any Font that is not a BitmapFont throws ClassCastException. The new font's atlas colour is
     * not set here; the next setColor or global alpha change sets it.
     */
    @Override
    public void setFont(Font f) {
        font = (BitmapFont) f;
    }

    /**
     * Saves the current clip into savedClip, so restoreClip() can restore it, then sets a new
     * clip from translated coordinates.
     */
    @Override
    public void setClipRect(int x, int y, int width, int height) {
        savedClip.left = clipRect.left;
        savedClip.top = clipRect.top;
        savedClip.right = clipRect.right;
        savedClip.bottom = clipRect.bottom;
        clipRect.left = translateX + x;
        clipRect.top = translateY + y;
        // Right and bottom are exclusive edges: with no translation, x 10 and width 100 give left
        // 10 and right 110, so Rect.width() returns 100 again.
        clipRect.right = width + clipRect.left;
        clipRect.bottom = height + clipRect.top;
    }

    @Override
    public int getClipY() {
        return clipRect.top;
    }

    @Override
    public int getSavedClipHeight() {
        return savedClip.height();
    }

    /**
     * Updates only the shape renderer and the current font's atlas. The sprite batches keep
     * drawColor unless a rectangle or line call copies color across. An alpha byte of 0x80 with
     * global alpha 255 gives 128 / 255, about 0.502.
     */
    @Override
    public void setColor(int color) {
        this.color = color;
        float alphaValue = (color >> 24 & 255) * (alpha / 65025.0F);
        float red = ((color >> 16 & 255) / 255F);
        float green = ((color >> 8 & 255) / 255F);
        float blue = ((color & 255) / 255F);
        shapeRenderer.setColor(red, green, blue, alphaValue);
        if (font != null) {
            font.getAtlas().setColor(red, green, blue, alphaValue);
        }
    }

    @Override
    public int getClipWidth() {
        return clipRect.width();
    }

    @Override
    public int getTranslateY() {
        return translateY;
    }

    /**
     * Sets the shape and font colour from components, packed into ARGB: (255, 16, 32, 48) gives
     * 0xFF102030. Each component is expected to be in 0 to 255, because wider values spill into
     * the neighbouring bytes.
     */
    @Override
    public void setColor(int alphaValue, int red, int green, int blue) {
        this.color = (alphaValue << 24) + (red << 16) + (green << 8) + blue;
        float a = alphaValue * (this.alpha / 65025.0F);
        float r = ((float) red / 255);
        float g = ((float) green / 255);
        float b = ((float) blue / 255);
        shapeRenderer.setColor(r, g, b, a);
        if (font != null) {
            font.getAtlas().setColor(r, g, b, a);
        }
    }

    public SpriteBatch getSpriteBatch() {
        return spriteBatch;
    }

    /**
     * Does nothing when no batch is open, matching beginBatch.
     */
    @Override
    public void endBatch() {
        if (batchActive) {
            spriteBatch.end();
            batchActive = false;
        }
    }

    /**
     * Ids 0 and 1 set a program from initShaders on both batches. Any other id, such as -1, passes
     * null, which puts libGDX's default shader back. Repeating the current id does nothing.
     */
    @Override
    public void setShader(int shaderId) {
        if (shaderIndex != shaderId) {

            if (shaderId > -1 && shaderId < 2) {
                spriteBatch.setShader(shaders[shaderId]);
                fontBatch.setShader(shaders[shaderId]);
            } else {
                spriteBatch.setShader(null);
                fontBatch.setShader(null);
            }
            shaderIndex = shaderId;
        }
    }

    @Override
    public int getSavedClipWidth() {
        return savedClip.width();
    }

    @Override
    public int getSavedClipX() {
        return savedClip.left;
    }

    @Override
    public int getDrawColor() {
        return drawColor;
    }

    /**
     * Sets the global alpha (0 to 255) that scales every colour. It recomputes both the shape
     * colour and the draw colour so the new alpha takes effect at once.
     */
    @Override
    public void setGlobalAlpha(int newAlpha) {
        if (alpha != newAlpha) {
            alpha = newAlpha;
            float factor = newAlpha / 65025.0F;
            float colorAlpha = (color >> 24 & 255) * factor;
            float colorRed = ((color >> 16 & 255) / 255F);
            float colorGreen = ((color >> 8 & 255) / 255F);
            float colorBlue = ((color & 255) / 255F);
            shapeRenderer.setColor(colorRed, colorGreen, colorBlue, colorAlpha);

            if (font != null) {
                font.getAtlas().setColor(colorRed, colorGreen, colorBlue, colorAlpha);
            }

            // The batches take drawColor, while the shapes and the font take color, the same split
            // that setDrawColor and setColor keep.
            float drawAlpha = (drawColor >> 24 & 255) * factor;
            float drawRed = ((drawColor >> 16 & 255) / 255F);
            float drawGreen = ((drawColor >> 8 & 255) / 255F);
            float drawBlue = ((drawColor & 255) / 255F);
            spriteBatch.setColor(drawRed, drawGreen, drawBlue, drawAlpha);
            fontBatch.setColor(drawRed, drawGreen, drawBlue, drawAlpha);
        }
    }

    /**
     * The anchor flags act as in drawGlyphs, applied to the given width and the font's height.
     */
    @Override
    public void drawTextInWidth(String text, int x, int y, int width, int anchor) {
        // Draws as a single run, unwrapped, with the given width. A font must already be set.
        int height = font.getHeight();
        drawGlyphs(text, x, y, width, height, anchor);
    }
}
