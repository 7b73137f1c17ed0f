/*
 * Adds a percentage of the caller's property 14 to a player and then runs that player's level-up
 * check. refresh resolves the player from targetKey, and execute uses the caller when no target
 * was resolved.
 */
package app.action;

import script.Action;
import app.io.StreamReadable;
import app.view.BaseActor;
import app.view.Player;
import java.io.DataInputStream;

/**
 * Action that adds a percentage of the caller's property 14 to a player and
 * levels the player up.
 */
public class LevelUpAction extends Action implements StreamReadable {

    private short statIndex;
    private short targetKey;
    private Player target;

    @Override
    public void refresh(BaseActor caller) {
        super.refresh(caller);
        target = (Player) locate(caller,
                targetKey);
    }

    @Override
    public int execute(BaseActor caller) {
        prepare(caller);
        // With a resolved target the caller's replacement for it is used, which may be null, in
        // which case nothing happens.
        Player player =
                (Player) (target == null ? caller : caller.getReplacement(target));
        if (player != null) {
            int maxHp = player.customData[statIndex];
            // Multiplication runs before the integer division, e.g. caller property 400 with maxHp
            // 25 adds 400*25/100 = 100.
            player.properties[14] += caller.properties[14] * maxHp / 100;
            player.levelUp(false);
        }
        return 0;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // The stream holds the key before the stat index; the target itself is only looked up in
        // refresh.
        targetKey = in.readShort();
        statIndex = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
