/*
 * A view event that also carries one byte of direction, which callers set and read.
 */
package app.scrolllist;

import app.ui.widget.ViewEvent;

public class DirectedEntity extends ViewEvent {

    private byte direction;

    public byte getDirection() {
        return direction;
    }
    public void setDirection(byte value) {
        direction = value;
    }

}
