/*
 * Draws a filled arc over the base table content, and the arc sweeps a step further on each frame.
 * Its colour, start angle, radius, direction and mirroring are read from the data stream.
 * setCycleFrames turns a frame count into a per-frame angle step, and drawContent applies that
 * step before each draw.
 */
package app.scrolllist;

import app.graphics.Canvas;
import app.ui.widget.Display2;

import java.io.DataInputStream;

public class RotatingWidget extends BaseTable {

    private int startAngle;
    private int color;
    private boolean mirrored;
    private boolean clockwise;
    private short radius;
    private float angle;
    private float angleStep;

    public RotatingWidget() {

    }

    @Override
    protected void readState(DataInputStream stream) throws Exception {
        super.readState(stream);
        startAngle = stream.readInt();
        color = stream.readInt();
        mirrored = stream.readBoolean();
        clockwise = stream.readBoolean();
        // clockwise must already be read at this point, because setCycleFrames uses it to pick the
        // starting angle and the sign of the step.
        setCycleFrames(stream.readInt());
        radius = stream.readShort();
    }
    
    /**
     * The sweep position and step are copied too, so a clone carries on from the same point. The
     * cast throws if o is not a RotatingWidget.
     */
    @Override
    public void copyFrom(Display2 o) {
        RotatingWidget t = (RotatingWidget) o;
        super.copyFrom(o);
        this.startAngle = t.startAngle;
        this.color = t.color;
        this.mirrored = t.mirrored;
        this.clockwise = t.clockwise;
        this.radius = t.radius;
        this.angle = t.angle;
        this.angleStep = t.angleStep;
    }

    @Override
    public Object clone() {
        RotatingWidget o = new RotatingWidget();
        o.copyFrom(this);
        return o;
    }

    @Override
    public boolean isContainer() {
        return false;
    }

    @Override
    protected void drawContent(Canvas g) {
        int cx = getWidth() >> 1;
        super.drawContent(g);
        g.setColor(color);
        // A negative angle means the sweep has finished.
        if (angle < 0F) {
            return;
        }
        // The step is applied before drawing, so the first frame already shows one step. For
        // example, clockwise with 4 cycle frames starts at 360 with a step of -90 and draws 270,
        // 180, 90, 0.
        angle += angleStep;
        // The flip flag is clockwise XOR mirrored, so a mirrored clockwise arc is drawn unflipped.
        boolean vflip = clockwise ? !mirrored : mirrored;
        g.fillArc(cx, cx, radius, startAngle, (int) angle, vflip);
    }

    public void setCycleFrames(int value) {
        if (value <= 0) {
            if (clockwise) {
                angle = 360F;
                angleStep = 0F;
            } else {
                angle = 0F;
                angleStep = 360F;
            }
            return;
        }
        if (clockwise) {
            angle = 360F;
            angleStep = -360F / value;
        } else {
            angle = 0F;
            angleStep = 360F / value;
        }
    }
}
