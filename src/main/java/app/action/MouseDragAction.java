/*
 * Moves the target actor from mouse events in one of two modes chosen by the mode byte. In
 * absolute mode a press starts or continues a stepped walk toward the pointer's map position, and
 * a drag snaps the actor to the pointer once steps run out. In relative mode a drag shifts the
 * actor by the pointer's movement since the previous event. originX, originY and steps are shared
 * state across calls: per-step offsets and remaining steps in absolute mode, the last pointer
 * position in relative mode.
 */
package app.action;

import script.TargetAction;
import app.io.StreamReadable;
import app.sprite.TileMap;
import app.text.GameContext;
import app.ui.widget.MouseState;
import app.events.MathUtil;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that moves a target actor via mouse drag input.
 */
public class MouseDragAction extends TargetAction implements StreamReadable {

    /**
     * Per-step x offset in absolute mode, last pointer x in relative mode; originY does the same
     * for y.
     */
    private int originX;
    /** Input mode: 0 = absolute, 1 = relative. */
    private byte mode;
    /**
     * Remaining walk steps in absolute mode; 0 means no walk is under way.
     */
    private int steps;
    /**
     * Set by a press (mouse type 0), cleared by a release (type 1); drags (type 2) act only while
     * it is set.
     */
    private boolean dragging;
    private int originY;

    /**
     * Advances one pending movement step.
     */
    private boolean advanceStep(BaseActor target) {
        // Returns false without moving once no steps remain, letting the caller start a new walk
        // or snap instead.
        if (steps == 0) {
            return false;
        }
        steps--;
        target.attributes[7] += originX;
        target.attributes[8] += originY;
        return true;
    }

    /**
     * Handles absolute mouse input for dragging.
     */
    private void handleAbsoluteMouse(BaseActor target, MouseState mouse) {
        // Mouse coordinates are offset by the map scroll so they compare with attributes 7 and 8,
        // used here as the actor's x and y.
        int targetX = TileMap.getOffsetX() + mouse.getX();
        int targetY = TileMap.getOffsetY() + mouse.getY();
        switch (mouse.getMouseType()) {
        case 0:
            dragging = true;
            if (!advanceStep(target)) {
                startMoveTo(target, targetX, targetY);
            }
            break;
        case 1:
            dragging = false;
            // A release also drops any remaining steps, so the next press starts a fresh walk.
            steps = 0;
            break;
        case 2:
            if (dragging && !advanceStep(target)) {
                // Only after the walk is finished does a drag snap the actor straight to the
                // pointer, truncated to short.
                target.attributes[7] = (short) targetX;
                target.attributes[8] = (short) targetY;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Handles relative mouse input for dragging.
     */
    private void handleRelativeMouse(BaseActor target, MouseState mouse) {
        switch (mouse.getMouseType()) {
        case 0:
            originX = mouse.getX();
            originY = mouse.getY();
            dragging = true;
            break;
        case 1:
            dragging = false;
            break;
        case 2:
            if (dragging) {
                // Only the change since the previous event is applied and the origin then moves to
                // the pointer, so the same movement is never added twice.
                int dx = mouse.getX() - originX;
                int dy = mouse.getY() - originY;
                target.attributes[7] += dx;
                target.attributes[8] += dy;
                originX = mouse.getX();
                originY = mouse.getY();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Starts movement steps toward a target position.
     */
    private void startMoveTo(BaseActor target, int targetX, int targetY) {
        int curX = target.attributes[7];
        int curY = target.attributes[8];
        int deltaX = targetX - curX;
        int deltaY = targetY - curY;
        int angle = MathUtil.atan2Angle(deltaX, deltaY);
        // Offsets come from stepSize split along the angle between the actor and the pointer.
        int dist = MathUtil.approxHypot(deltaX, deltaY);
        int stepSize = target.attributes[15];
        originX = MathUtil.scaledSin(angle, stepSize);
        originY = MathUtil.scaledCos(angle, stepSize);
        // Integer division drops the remainder, e.g. dist 100 with step size 8 gives 12 steps; a
        // step size of 0 gives 0 steps instead of dividing by zero.
        steps = stepSize != 0 ? dist / stepSize : 0;
    }

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        // With no pending mouse event the call does nothing.
        MouseState mouse = GameContext.getInstance().getMouseEvent();
        if (mouse == null) {
            return;
        }
        switch (mode) {
        case 0:
            handleAbsoluteMouse(target, mouse);
            break;
        case 1:
            handleRelativeMouse(target, mouse);
            break;
        default:
            break;
        }
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        mode = in.readByte();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
