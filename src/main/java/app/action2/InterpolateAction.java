/*
 * Computes a value from a start value, factor and end value, shapes it with a curve type and
 * scale, and writes it into a slot of the target actor or game data using a mode. getSpeed tries a
 * floating-point result first, and the integer route through evaluate is taken when it reports
 * NaN.
 */
package app.action2;

import app.events.MathUtil;
import app.gamelogic.EventOps;
import app.view.BaseActor;
import game.save.GameWorld;
import game.script.Action;
import game.script.Event;
import java.io.DataInputStream;

public class InterpolateAction extends Action {

    private byte targetType;
    private short targetId;
    private short slot;
    private byte mode;

    private short startValue;
    private byte factor;

    private short endValue;
    private byte curveType;

    private int scale;

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // [targetId(S)] [targetType(B)] [slot(S)] [mode(B)]
        // [startValue(S)] [factor(B)] [endValue(S)] [curveType(B)] [scale(I)]
        this.targetId = in.readShort();
        this.targetType = in.readByte();
        this.slot = in.readShort();
        this.mode = in.readByte();
        this.startValue = in.readShort();
        this.factor = in.readByte();
        this.endValue = in.readShort();
        this.curveType = in.readByte();
        this.scale = in.readInt();
    }

    @Override
    public byte execute(Event c) {
        // The event must be a BaseActor; its battle resolves targetId and is passed to getSpeed
        // and evaluate.
        BaseActor w = (BaseActor)c;
        GameWorld engine = w.getBattle();
        // game data types need no target actor
        BaseActor actor = !EventOps.isGameDataType(targetType) ? getActor(engine, targetId) : null;

        // NaN means the operands have no floating value; fall back to the integer path
        double large = getSpeed(engine, startValue, factor, endValue);
        if (Double.isNaN(large)) {
            int middle = evaluate(engine, startValue, factor, endValue);
            // Both routes apply the same curveType and scale; only the number type and the
            // EventOps setter differ, applyStateOp for int and setStateValue for double.
            int value = MathUtil.calculateInt(middle, curveType, scale);
            EventOps.applyStateOp(actor, targetType, slot, value, mode);
        } else {
            large = MathUtil.calculateDouble(large, curveType, scale);
            EventOps.setStateValue(actor, targetType, slot, large, mode);
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
