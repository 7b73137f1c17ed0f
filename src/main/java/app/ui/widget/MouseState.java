/*
 * Mutable record of pointer input: position, movement delta, a mouse type code and whether the
 * pointer is in the client area. setState sets everything except the in-client flag, going through
 * setPosition for position and type.
 */
package app.ui.widget;

public class MouseState {
    public void setMouseType(int i) {
        mouseType = i;
    }

    public void setState(int posX, int posY, int dX, int dY, int mouseType) {
        setPosition(posX, posY, mouseType);
        deltaX = dX;
        deltaY = dY;
    }

    public int getDeltaX() {
        return deltaX;
    }

    public int getDeltaY() {
        return deltaY;
    }

    public int getMouseType() {
        return mouseType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isInClient() {
        return inClient;
    }

    public void setPosition(int posX, int posY, int mouseType) {
        x = posX;
        y = posY;
        this.mouseType = mouseType;
    }

    /**
     * Changes only x and y and leaves the mouse type and deltas as they were.
     */
    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setInClient(boolean flag) {
        inClient = flag;
    }

    private int deltaX;
    private int deltaY;
    /**
     * Position and mouse type read -1 until first set.
     */
    private int x = -1;
    private int y = -1;
    private int mouseType = -1;
    private boolean inClient = false;
}
