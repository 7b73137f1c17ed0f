/*
 * Reads a tile value at coordinates held in two of the actor's customData entries and checks it
 * with MathUtil.compareInt, with minValue and maxValue as the second and third arguments.
 */
package app.condition;

import script.Condition;

import java.io.DataInputStream;

import app.events.MathUtil;
import app.sprite.TileMap;
import app.view.BaseActor;

public class VariableTileCondition extends Condition {

    private byte  wide;
    private byte  minValue;
    private short maxValue;
    private short xVariable;
    private short yVariable;

    @Override
    protected boolean evaluate(BaseActor actor) {
        final TileMap map = actor.getMap();
        // wide 0 reads map index 2; any other value reads index 4.
        byte index = (byte) (wide == 0 ? 2 : 4);
        // The customData values serve directly as tile column and row, with no pixel-to-tile
        // division.
        final short current = map.getTileValueByIndex(index, actor.customData[xVariable], actor.customData[yVariable]);
        return MathUtil.compareInt(current, minValue, maxValue);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        targetKey = in.readShort();
        xVariable = in.readShort();
        yVariable = in.readShort();
        wide = in.readByte();
        minValue = in.readByte();
        maxValue = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
