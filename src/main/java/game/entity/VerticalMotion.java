/*
 * Drives motion along one axis as a state machine stepped by update. launch sets an upward speed
 * that decelerate reduces each tick, and the state moves to APEX when the speed runs out or fall
 * reports contact. After one tick it becomes FALLING, where accelerate adds speed up to maxSpeed.
 * Each move copies the current position into posX, posY and posZ, shifts posY or posZ by the
 * speed, and asks the subclass's fall whether to stop.
 */
package game.entity;

public abstract class VerticalMotion extends Sprite {
    private static final byte STATE_IDLE = 0;
    private static final byte STATE_LAUNCHING = 1;
    private static final byte STATE_APEX = 2;
    private static final byte STATE_FALLING = 3;
    private static final byte STATE_REST = 4;
    private static final byte STATE_LANDED = 5;
    private static final byte STATE_LIFT = 6;
    private static final byte MOTION_JUMP_DOWN = 1;
    private static final byte MOTION_FALL = 2;
    /**
     * These are refreshed from getX, getY and getHeightOffset before each move, then shifted by
     * vSpeed along one axis.
     */
    public int posY;
    public int posZ;
    public int posX;
    private double vSpeed;
    private int delayOffset;       // in units of 0.01 (×100)
    protected byte fallMode;
    protected byte collisionState;

    public VerticalMotion() {
        // Until a subclass sets MOTION_FALL, accelerate passes false as fall's up argument.
        collisionState = MOTION_JUMP_DOWN;
    }

    public abstract int getHeightOffset();

    public abstract boolean fall(double amount, byte direction, boolean up, double speed, boolean horizontal);

    public void resetJump() {
        vSpeed = 0.0;
        fallMode = STATE_IDLE;
    }

    public void setDelay(int delay) {
        delayOffset = delay;
    }

    /**
     * Zero speed in LIFT mode, so the following updates accelerate from rest.
     */
    public void start() {
        vSpeed = 0.0;
        fallMode = STATE_LIFT;
        collisionState = MOTION_JUMP_DOWN;
    }

    public void launch(int speed) {
        vSpeed = speed;
        fallMode = STATE_LAUNCHING;
    }

    public byte getFallMode() {
        return fallMode;
    }

    public double getVSpeed() {
        return vSpeed;
    }

    /**
     * Clamps negative values to zero.
     */
    public void setVSpeed(double speed) {
        if (speed < 0.0) {
            vSpeed = 0.0;
        } else {
            vSpeed = speed;
        }
    }

    public void update(float amount, byte direction, byte upSide, short maxSpeed, boolean horizontal) {
        // The delay is used on one tick only: delay 25 with amount 1.0 leaves 0.75.
        if (delayOffset != 0) {
            amount -= delayOffset / 100.0f;
            delayOffset = 0;
        }

        // IDLE does nothing. APEX and LANDED each last one tick, moving on to FALLING and LIFT.
        switch (fallMode) {
            case STATE_LAUNCHING:
                decelerate(amount, direction, upSide, horizontal);
                break;
            case STATE_APEX:
                fallMode = STATE_FALLING;
                break;
            case STATE_FALLING:
            case STATE_REST:
            case STATE_LIFT:
                accelerate(amount, direction, upSide, maxSpeed, horizontal);
                break;
            case STATE_LANDED:
                fallMode = STATE_LIFT;
                break;
            case STATE_IDLE:
            default:
                // no-op
                break;
        }
    }

    private void accelerate(double amount, byte direction, byte upSide, short maxSpeed, boolean horizontal) {
        // Horizontal motion does nothing while posZ is 0.
        if (horizontal && posZ == 0) {
            return;
        }

        // Amount acts as the per-tick acceleration.
        vSpeed += amount;

        // A negative result, for example from a delay larger than the amount, switches back to
        // LAUNCHING.
        if (vSpeed < 0.0) {
            vSpeed = 0.0;
            fallMode = STATE_LAUNCHING;
            return;
        }

        // Speeds above maxSpeed are clamped and still move. Speeds under 1.0 skip both the move
        // and the fall check.
        if (vSpeed > maxSpeed) {
            vSpeed = maxSpeed;
        } else if (Math.abs(vSpeed) < 1.0) {
            return;
        }

        posX = getX();
        posY = getY();
        posZ = getHeightOffset();

        // Direction 0 lowers posZ or posY and direction 1 raises it. Any other value skips the
        // shift but still calls fall.
        switch (direction) {
            case 0:
                if (horizontal) {
                    // posZ is an int, so the double result is truncated; 10 - 2.7 gives 7.
                    posZ -= vSpeed;
                } else {
                    posY -= vSpeed;
                }
                break;
            case 1:
                if (horizontal) {
                    posZ += vSpeed;
                } else {
                    posY += vSpeed;
                }
                break;
        }

        // On contact, LIFT stays LIFT and other modes become LANDED, which then returns to LIFT.
        // Without contact, LIFT becomes FALLING and FALLING becomes REST.
        if (fall(amount, upSide, collisionState == MOTION_FALL, vSpeed, horizontal)) {
            vSpeed = 0.0;
            if (fallMode != STATE_LIFT) {
                fallMode = STATE_LANDED;
            }
            return;
        } else if (fallMode == STATE_LIFT) {
            fallMode = STATE_FALLING;
            return;
        }

        if (fallMode == STATE_FALLING) {
            fallMode = STATE_REST;
        }
    }

    /**
     * Moves opposite to accelerate for the same direction, and always passes true as fall's up
     * argument.
     */
    private void decelerate(double amount, byte direction, byte upSide, boolean horizontal) {
        vSpeed -= amount;

        boolean backtrack = true;

        if (vSpeed < 0.0) {
            vSpeed = 0.0;
        } else {
            posX = getX();
            posY = getY();
            posZ = getHeightOffset();

            switch (direction) {
                case 0:
                    if (horizontal) {
                        posZ += vSpeed;
                    } else {
                        posY += vSpeed;
                    }
                    break;
                case 1:
                    if (horizontal) {
                        posZ -= vSpeed;
                    } else {
                        posY -= vSpeed;
                    }
                    break;
            }

            backtrack = fall(amount, upSide, true, vSpeed, horizontal);

            if (backtrack) {
                // With amount 2 the speed becomes -2. After APEX and then FALLING, and with the
                // same amount and no delay, the first accelerate adds 2 back to 0 and skips
                // moving.
                vSpeed = -amount;
            }
        }

        if (backtrack) {
            fallMode = STATE_APEX;
        }
    }
}
