package app.condition;

import script.PairCondition;

import java.io.DataInputStream;

import app.view.BaseActor;

/**
 * Tests whether two actors stand within a distance of each other: the horizontal and the vertical
 * distance between their positions must both be at most the given ranges.
 */
public class RangeCondition extends PairCondition {

    private short rangeX;
    private short rangeY;
    private boolean expected;

    @Override
    public void refresh(BaseActor root) {
        super.refresh(root);
        firstDefault = locate(root, firstKey);
        secondDefault = locate(root, secondKey);
    }

    @Override
    public boolean evaluate(BaseActor first, BaseActor second) {
        boolean near = Math.abs(first.getX() - second.getX()) <= rangeX
                && Math.abs(first.getY() - second.getY()) <= rangeY;
        return near == expected;
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order: first key, second key, range x, range y, expected.
        firstKey = in.readShort();
        secondKey = in.readShort();
        rangeX = in.readShort();
        rangeY = in.readShort();
        expected = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
