package app.action2;

import d9.HeaderBase;
import app.view.BaseActor;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class MoveOffsetAction extends Action {

    private short deltaX;
    private short deltaY;
    private short accelX;
    private short accelY;

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // [deltaX(S)] [deltaY(S)] [accelX(S)] [accelY(S)]
        this.deltaX = in.readShort();
        this.deltaY = in.readShort();
        this.accelX = in.readShort();
        this.accelY = in.readShort();
    }

    @Override
    public byte execute(Event c) {
        BaseActor w = (BaseActor)c;
        HeaderBase h = w.getBattle().getMap().getParent();
        // The map's scroll area: its left/top edge moves against the delta and its size grows by
        // the delta plus acceleration; e.g. delta 4, accel 1 gives x-4 and width+5.
        h.x -= deltaX;
        h.y -= deltaY;
        h.width += deltaX + accelX;
        h.height += deltaY + accelY;
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
