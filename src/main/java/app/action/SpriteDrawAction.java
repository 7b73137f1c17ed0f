package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.entity.Entity;
import app.text.GameContext;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that draws a sprite at a target actor position with optional scale.
 */
public class SpriteDrawAction extends TargetAction implements StreamReadable {

    /** Custom data index of the value (in percent) passed to the draw call. */
    private short xIndex;
    /** Offset to apply to x position. */
    private short xOffset;
    /** Offset to apply to y position. */
    private short yOffset;
    /** Draw mode: 0 = default, 1 = alt. */
    private byte mode;
    private Entity spriteRenderer = GameContext.getInstance()
            .getSpriteRenderer();

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        int screenX = target.getX() + xOffset;
        int screenY = target.getY() + yOffset;
        // The stored value is a percentage, so 50 gives 0.5. Integer division is avoided by using
        // 100.0f.
        float alpha = target.customData[xIndex] / 100.0f;
        // A stored value of -100 maps to exactly -1.0 and hides the renderer instead of drawing.
        boolean draw = alpha != -1.0f;
        switch (mode) {
        case 0:
            if (draw) {
                spriteRenderer.draw(screenX, screenY, alpha);
            } else if (spriteRenderer.topRenderer != null) {
                spriteRenderer.topRenderer.setVisible(false);
            }
            break;
        case 1:
            if (draw) {
                spriteRenderer.drawAlt(screenX, screenY, alpha);
            } else if (spriteRenderer.bottomRenderer != null) {
                spriteRenderer.bottomRenderer.setVisible(false);
            }
            break;
        // Unknown modes neither draw nor hide anything.
        default:
            break;
        }
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        xIndex = in.readShort();
        xOffset = in.readShort();
        yOffset = in.readShort();
        mode = in.readByte();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
