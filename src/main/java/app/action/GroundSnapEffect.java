/*
 * Snaps an actor onto sloped ground tiles. apply reads tile layer 2 at rows tileY+1, tileY and
 * tileY-1 of the actor's column and takes the first slope code in that order. It then works out
 * the surface height at the actor's x inside that tile. An actor at or past the surface is placed
 * on it with flag 2 set, an actor just short of it is moved onto it, and with no slope nearby flag
 * 2 is cleared.
 */
package app.action;

import app.io.StreamReadable;
import script.TargetAction;
import java.io.DataInputStream;
import app.sprite.TileMap;
import app.view.BaseActor;

public class GroundSnapEffect extends TargetAction implements StreamReadable {

    // Accepts tile codes whose tens digit is 1, 2, 3, 4 or 8 and whose units digit lies in 1..tens digit.
    private boolean isSlopeTile(short tile) {
        int absDiv = Math.abs(tile / 10);
        int absRem = Math.abs(tile % 10);
        switch (absDiv) {
            case 8:
            case 4:
            case 3:
            case 2:
            case 1:
                // Java division truncates toward zero, so -21 and 21 both give 2 and 1 after abs,
                // and only the sign differs. The accepted tens digits also keep div from being
                // zero when it is used as a divisor.
                return absRem > 0 && absRem <= absDiv;
            case 5:
            case 6:
            case 7:
            default:
                return false;
        }
    }

    @Override
    protected void apply(BaseActor actor, BaseActor target) {
        TileMap map = target.getMap();
        byte moveType = (byte) target.getMoveDirection();
        int tileX = target.getX() / map.getTileWidth();
        int tileY = target.getY() / map.getTileHeight();
        short mapUp = map.getTileValueByIndex((byte) 2, tileX, tileY + 1);
        short mapCurrent = map.getTileValueByIndex((byte) 2, tileX, tileY);
        short mapDown = map.getTileValueByIndex((byte) 2, tileX, tileY - 1);

        boolean flip;
        int div;
        int rem;
        int groundY;

        if (isSlopeTile(mapUp)) {
            flip = mapUp > 0;
            // Only move types 6 and 0 snap onto a slope in row tileY+1. Other types return without
            // touching flag 2.
            if ((moveType == 6) || (moveType == 0)) {
                div = Math.abs(mapUp / 10);
                rem = Math.abs(mapUp % 10);
                groundY = (tileY + 2) * map.getTileHeight();
            } else {
                return;
            }
        } else if (isSlopeTile(mapCurrent)) {
            flip = mapCurrent > 0;
            if (moveType == 1) {
                target.clearFlag(2);
                return;
            }
            div = Math.abs(mapCurrent / 10);
            rem = Math.abs(mapCurrent % 10);
            groundY = (tileY + 1) * map.getTileHeight();
        } else if (isSlopeTile(mapDown)) {
            flip = mapDown > 0;
            if (moveType == 1) {
                target.clearFlag(2);
                return;
            }
            div = Math.abs(mapDown / 10);
            rem = Math.abs(mapDown % 10);
            groundY = tileY * map.getTileHeight();
        } else {
            target.clearFlag(2);
            return;
        }

        // Slope surface height at the actor's column inside the tile
        short finalY = (short) (groundY - (flip ? (map.getTileWidth() / div) - ((target.getX() % map.getTileWidth()) / div) : ((target.getX() % map.getTileWidth()) / div)) - (map.getTileHeight() / div) * (rem - 1));
        // Example with 16x16 tiles, code 21 in the current row and tileY=3, x%16=6: div 2, rem 1,
        // flip true, groundY 64, so finalY = 64 - (8 - 3) - 0 = 59. A y of 59 or more snaps to 59.
        if (target.getY() >= finalY) {
            target.setBaseInfo(8, finalY);
            target.setFlag(2);
            return;
        }
        // Gaps smaller than a quarter of the tile height (under 4 with 16-pixel tiles) are closed
        // by a move in direction 1. Larger gaps leave the actor where it is.
        if ((finalY - target.getY()) < (map.getTileHeight() / 4)) {
            target.setMoveDistance((short) (finalY - target.getY()));
            target.setMoveDirection((byte) 1);
            target.move(true);
        }
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
