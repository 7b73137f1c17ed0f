/*
 * Contract for a releasable panel that can be positioned, sized, refreshed and closed.
 */
package game.overlay;

import util.Releasable;

public interface Panel extends Releasable {
    void setBounds(int x, int y, int w, int h);

    void refresh2();

    void close();

    void setHeight(int h);

    void setLeft(int left);

    void setTop(int top);

    void setWidth(int w);
}
