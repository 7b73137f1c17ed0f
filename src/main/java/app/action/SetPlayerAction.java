package app.action;

import app.sprite.TileMap;
import script.TargetAction;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that passes the target actor's attribute 1 to the map's accumulated x.
 */
public class SetPlayerAction extends TargetAction implements StreamReadable {

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        // Attribute 1 of the target is forwarded to the map on each call.
        TileMap.setAccumulatedX(target.attributes[1]);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // This type carries only the action id.
        targetKey = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
