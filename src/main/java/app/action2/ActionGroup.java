/*
 * Runs a group of movement steps read from script data: readFrom builds one SteeringStep per
 * record, and execute hands the whole array to the GroupActor held as engine state 2. Each
 * SteeringStep is a Mover that attach prepares for one actor and that apply then advances once per
 * call. A step first waits out a delay, then either steers toward a target point or walks a set
 * number of moves. At the end it restores the actor's saved animation and attribute and may notify
 * its listener.
 */
package app.action2;

import app.engine.GroupActor;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import app.text.GameContext;
import app.view.BaseActor;
import game.script.Action;
import game.script.Event;
import game.script.Mover;
import java.io.DataInputStream;

public class ActionGroup extends Action {

    private SteeringStep[] steps;

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // [stepCount][stepData...]
        short n = in.readShort();
        // A count of zero gives an empty array, which dispose still walks without error.
        this.steps = new SteeringStep[n];
        for (int i = 0; i < n; ++i) {
            this.steps[i] = new SteeringStep();
            this.steps[i].readFrom(in);
        }
    }

    @Override
    public byte execute(Event c) {
        // hand the steps to the group state and switch the engine to it
        Object addin = GameContext.current().getState(2);
        // The group state (2) is switched to before the steps are registered.
        GroupActor ag = (GroupActor)addin;
        GameContext.current().switchState(2);

        ag.registerActors(this.steps);
        // Returns 1, as the other actions here do when they switch engine state, while actions
        // that only change data return 0.
        return 1;
    }

    @Override
    public void dispose() {
        super.dispose();
        // steps is set only by readFrom, so dispose must come after it; each step is disposed and
        // cleared before the array itself is dropped.
        for (int i = 0; i < this.steps.length; ++i) {
            this.steps[i].dispose();
            this.steps[i] = null;
        }
        this.steps = null;
    }

    public class SteeringStep extends Mover implements StreamReadable {
        private short targetX, targetY;
        /**
         * offsetX and offsetY are the raw target from the stream; in mode2 0, attach turns them
         * into targetX and targetY, either unchanged or added to the actor's position.
         */
        private short offsetX, offsetY;
        private byte mode2;
        /**
         * finalStep is read only for mode2 1 and is the number of moves made before the final
         * state is applied.
         */
        private short finalStep;
        private byte idleMode;
        private byte stepFlag;
        private short idleSpeed;
        private short speed;
        private short baseInfo;
        private short delay;
        private short options;

        // runtime state
        private short timer;
        /**
         * counter counts moves in mode2 1 and blocked moves in mode2 0; attach resets it to 0.
         */
        private short counter;
        private short startPos;
        private short savedFacing;

        @Override
        public void attach(BaseActor w, BehaviorListener l) {
            super.attach(w, l);

            // Each attach restarts the step, with counter at 0 and the timer at the stored delay,
            // so the same step starts over when attached again.
            this.counter = 0;
            this.timer = this.delay;

            // remember the pending step and attribute 15, then install this step's base info
            this.startPos = w.getPendingAnim();
            this.savedFacing = w.attributes[15];
            w.setBaseInfo(15, this.baseInfo);

            // With a delay, the idle state waits for apply's countdown, and option bit 2 decides
            // whether flag 16 is on during the wait; with no delay, the idle state and direction
            // are set at once.
            if (this.timer > 0) {
                if (EventOps.hasBits(this.options, 2)) w.setFlag(16);
                else w.clearFlag(16);
            } else {
                w.setState(this.idleSpeed);
                w.setDirection(this.idleMode, true);
            }

            // resolve absolute or relative target for mode 0
            if (this.mode2 == 0) {
                // Bit 4 makes the offset relative: e.g. position (10, 20) and offset (3, -2) give
                // target (13, 18); without it the offset is the target itself.
                if (EventOps.hasBits(this.options, 4)) {
                    this.targetX = (short) (w.attributes[7] + this.offsetX);
                    this.targetY = (short) (w.attributes[8] + this.offsetY);
                } else {
                    this.targetX = this.offsetX;
                    this.targetY = this.offsetY;
                }
                // Option bit 8 makes steerTowardTarget use moveToward, so motion is reset first.
                if (EventOps.hasBits(this.options, 8)) w.resetJump();
            }
        }

        @Override
        public void readFrom(DataInputStream in) throws Exception {
            // payload:
            // [mode][mode2]([offsetX][offsetY] for mode2 0 | [finalStep] for mode2 1)
            // [idleMode][stepFlag][idleSpeed][speed][baseInfo][delay][options]
            this.mode = in.readShort();
            this.mode2 = in.readByte();
            // A mode2 other than 0 or 1 reads no target field, and apply then only runs the delay
            // countdown.
            switch (this.mode2) {
                case 0 -> {
                    this.offsetX = in.readShort();
                    this.offsetY = in.readShort();
                }
                case 1 -> this.finalStep = in.readShort();
            }
            this.idleMode = in.readByte();
            this.stepFlag = in.readByte();
            this.idleSpeed = in.readShort();
            this.speed = in.readShort();
            this.baseInfo = in.readShort();
            this.delay = in.readShort();
            this.options = in.readShort();
        }

        @Override
        public void apply(BaseActor w) {
            byte vMode = GameContext.current().getSceneAddin().getSceneTag();
            // fastMode is true for scene tags 0 and 1; steerTowardTarget then leaves the facing
            // unchanged on vertical moves (directions 0 and 1).
            boolean fastMode = (vMode == 0 || vMode == 1);

            // pause until timer expires
            if (this.timer > 0) {
                // The call that brings the timer to zero installs the idle state but still
                // returns, so movement starts on the next call; e.g. delay 3 means three waiting
                // calls before the first move.
                if (--this.timer == 0) {
                    if (!w.checkFlag(16)) w.setFlag(16);
                    w.setState(this.idleSpeed);
                    if (!EventOps.hasBits(this.options, 16)) {
                        w.setDirection(this.idleMode, true);
                    }
                }
                return;
            }

            switch (this.mode2) {
                case 0 -> steerTowardTarget(w, fastMode);
                case 1 -> advanceModeOne(w, fastMode);
            }
        }

        private void steerTowardTarget(BaseActor w, boolean fastMode) {
            byte dir;

            // With bit 8 a successful moveToward returns early and skips the completion check; a
            // failed one falls through to it without incrementing counter.
            if (EventOps.hasBits(this.options, 8)) {
                if (w.moveToward(false, true, this.targetX, this.targetY)) {
                    return;
                }
            } else {
                // attributes[7]/[8] hold the position, [14] the current direction
                dir = (byte) w.attributes[14];

                // Bit 1 resolves the vertical axis first, otherwise the horizontal one; direction
                // 0 heads to lower Y, 1 to higher Y, 2 to lower X and 3 to higher X. E.g. from (5,
                // 5) toward (8, 2), bit 1 gives 0 and no bit gives 3; at the target, dir keeps
                // attributes[14].
                if (EventOps.hasBits(this.options, 1)) {
                    if (w.attributes[8] < this.targetY) dir = 1;
                    else if (w.attributes[8] > this.targetY) dir = 0;
                    else if (w.attributes[7] < this.targetX) dir = 3;
                    else if (w.attributes[7] > this.targetX) dir = 2;

                } else {
                    if (w.attributes[7] < this.targetX) dir = 3;
                    else if (w.attributes[7] > this.targetX) dir = 2;
                    else if (w.attributes[8] < this.targetY) dir = 1;
                    else if (w.attributes[8] > this.targetY) dir = 0;
                }

                if (dir != w.attributes[14]) {
                    // The facing changes only when bit 16 is clear, and in fastMode only for
                    // horizontal directions.
                    if (!fastMode || (dir != 1 && dir != 0)) {
                        if (!EventOps.hasBits(this.options, 16)) {
                            w.setDirection(dir, true);
                        }
                    }
                }

                // attributes[16] holds the direction of travel that the checks below read, kept
                // apart from the facing in attributes[14].
                if (dir != w.attributes[16])
                    w.attributes[16] = dir;

                // A move that returns false counts as blocked; four blocked moves end the step
                // even short of the target.
                if (!w.move(false)) {
                    this.counter++;
                }

                // final alignment corrections by direction
                switch (w.attributes[16]) {
                    // If the move carried the actor past the target on its axis, moveTo snaps that
                    // axis back; e.g. heading 0 with targetY 10 and posY 8 moves it to Y 10.
                    case 0 -> {
                        if (w.posY < this.targetY) {
                            w.moveTo(w.attributes[7], this.targetY);
                        }
                    }
                    case 1 -> {
                        if (w.posY > this.targetY) {
                            w.moveTo(w.attributes[7], this.targetY);
                        }
                    }
                    case 2 -> {
                        if (w.posX < this.targetX) {
                            w.moveTo(this.targetX, w.attributes[8]);
                        }
                    }
                    case 3 -> {
                        if (w.posX > this.targetX) {
                            w.moveTo(this.targetX, w.attributes[8]);
                        }
                    }
                }
            }

            // complete when aligned with the target or after repeated blocked steps
            if (this.counter >= 4 || (w.attributes[7] == this.targetX && w.attributes[8] == this.targetY)) {
                applyFinalState(w);
            }
        }

        private void advanceModeOne(BaseActor w, boolean fastMode) {
            // In mode2 1 the actor travels the way it faces: the facing is copied into the travel
            // direction on each call.
            byte facingDir = (byte) w.attributes[14];
            if (facingDir != w.attributes[16])
                w.attributes[16] = facingDir;

            // Completes on the call after finalStep moves; e.g. finalStep 3 moves on three calls
            // and applies the final state on the fourth, while finalStep 0 completes at once.
            if (this.counter == this.finalStep) {
                applyFinalState(w);
            } else {
                w.move(false);
                this.counter++;
            }
        }

        private void applyFinalState(BaseActor w) {
            // Sets the step's end state, restores the pending animation and attribute 15 saved by
            // attach, then turns the actor to stepFlag.
            w.setState(this.speed);
            w.setPendingAnim(this.startPos);
            w.attributes[15] = this.savedFacing;

            w.setDirection(this.stepFlag, true);

            // The listener is notified only when the actor has flag 8192 set and a listener is
            // present.
            if (w.checkFlag(8192) && this.listener != null) {
                this.listener.notify(w, this);
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
