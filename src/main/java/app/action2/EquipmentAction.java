/*
 * Grants equipment to the player core: readFrom skips a leading short and keeps an id and amount,
 * and execute passes both to addEquipment without using the event.
 */
package app.action2;

import app.view.Player;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class EquipmentAction extends Action {

    private short equipmentId;
    private short amount;

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // [unused(S)] [equipmentId(S)] [amount(S)]
        in.readShort();
        this.equipmentId = in.readShort();
        this.amount = in.readShort();
    }

    @Override
    public byte execute(Event evt) {
        Player world = GameWorld.getCore();
        world.addEquipment(equipmentId, amount);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
