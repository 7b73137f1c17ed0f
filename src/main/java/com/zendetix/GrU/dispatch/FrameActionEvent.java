/*
 * FrameEvent that carries an animation action, its frame, a short frame flag and a separate
 * checked action, all held as plain mutable fields behind accessors. matches tests only the action
 * and the flag; the frame and the checked action play no part in it.
 */
package com.zendetix.GrU.dispatch;

import com.zendetix.adhesive.game.anim.Action;
import com.zendetix.adhesive.game.anim.Frame;

public final class FrameActionEvent extends FrameEvent {

    private Action action;
    private Frame frame;

    private short frameFlag;
    private Action checkedAction;

    /**
     * The action is compared by reference, so an equal but distinct Action object fails; the same
     * action with flag 3 against a stored flag 2 also gives false.
     */
    public final boolean matches(Action action, short flag) {
        return this.action == action && frameFlag == flag;
    }

    public final Action getAction() {
        return action;
    }

    public final void setAction(Action action) {
        this.action = action;
    }

    public final Frame getFrame() {
        return frame;
    }

    public final void setFrame(Frame frame) {
        this.frame = frame;
    }

    public final Action getFrameFlagCheckedAction() {
        return checkedAction;
    }

    public final void setFrameFlagCheckedAction(Action checkedAction) {
        this.checkedAction = checkedAction;
    }

    public final short getFrameFlag() {
        return frameFlag;
    }

    public final void setFrameFlag(short frameFlag) {
        this.frameFlag = frameFlag;
    }
}
