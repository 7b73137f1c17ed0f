/*
 * Reads an entity id, layer, position, kind and visibility flag, then on execute passes them to
 * the battle's setActorState for the actor that the id resolves to.
 */
package app.action2;

import app.view.BaseActor;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class EntitySpawnAction extends Action {
    private short entityId;
    private byte layer;
    private short positionX;
    private short positionY;
    private byte kind;
    private boolean visible;

    @Override
    public byte execute(Event c) {
        ((BaseActor)c).getBattle().setActorState(getActorId(entityId), positionX, positionY, layer, kind, visible);
        return 0;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // [entityId(S)] [layer(B)] [x(S)] [y(S)] [kind(B)] [visible(Z)]
        this.entityId = in.readShort();
        this.layer = in.readByte();
        this.positionX = in.readShort();
        this.positionY = in.readShort();
        this.kind = in.readByte();
        this.visible = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
