/*
 * Swipe event state holding an amount and a direction, both -1 until set; isUnset reports when
 * both are still -1. setDirection keeps the previous direction in preDirection and returns true
 * only when the value actually changes.
 */
package app.scrolllist;

import app.ui.widget.ViewEvent;

public class SwipeState extends ViewEvent {

    private double amount = -1;

    private byte direction = -1;

    private byte preDirection = -1;

    public boolean setAmount(double value) {
        amount = value;
        return true;
    }

    public byte getDirection() {
        return direction;
    }

    public byte getPreDirection() {
        return preDirection;
    }

    public boolean isUnset() {
        return amount == -1 && direction == -1;
    }

    public double getAmount() {
        return amount;
    }

    public boolean setDirection(byte direction2) {
        if (direction != direction2) {
            preDirection = direction;
            direction = direction2;
            return true;
        }
        return false;
    }

}
