package app.ui.widget;

import app.anim.Animation;
import app.anim.Frame;

/**
 * Event payload that pairs an animation and a frame flag with a frame.
 */
public class ActionEntry extends ViewEvent {
    public void setFrameFlagCheckedAction(Animation action) {
        frameFlagCheckedAction = action;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public Animation getAction() {
        return action;
    }

    public Frame getFrame() {
        return frame;
    }

    public short getFrameFlag() {
        return frameFlag;
    }

    public Animation getFrameFlagCheckedAction() {
        return frameFlagCheckedAction;
    }

    public void setAction(Animation action) {
        this.action = action;
    }

    /**
     * The frame-flag-checked action (the one addEntry sets) is compared by reference and the flag by
     * value; the action plays no part in the match.
     */
    public boolean matches(Animation action, short frameFlag) {
        return this.frameFlagCheckedAction == action && this.frameFlag == frameFlag;
    }

    public void setFrameFlag(short flag) {
        this.frameFlag = flag;
    }

    private Animation action;
    private Animation frameFlagCheckedAction;
    private short frameFlag;
    private Frame frame;
}
