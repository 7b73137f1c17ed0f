/*
 * Evaluates a binary expression over two state values and stores the result in each target's
 * custom data slot. refresh finds the two operand actors from their keys and kinds. apply reads
 * each operand from the running actor's replacement for that actor, or from the running actor when
 * none was found, and combines them with MathUtil.calculateInt.
 */
package app.action;

import script.TargetAction;
import app.events.MathUtil;
import app.gamelogic.EventOps;
import app.io.StreamReadable;
import app.view.BaseActor;
import java.io.DataInputStream;

/**
 * Action that computes "a op b" from two operands and stores the result in a custom data slot of
 * the target. Each operand is a value of an actor or of the game data (EventOps.getStateValue
 * kinds); its key names the actor, -1 the running actor. The operators are MathUtil.calculateInt's.
 */
public class ExpressionAction extends TargetAction implements StreamReadable {

    private short slot;
    private short keyA;
    private byte kindA;
    private short indexA;
    private byte operator;
    private short keyB;
    private byte kindB;
    private short indexB;
    private BaseActor actorA;
    private BaseActor actorB;

    @Override
    public void refresh(BaseActor root) {
        super.refresh(root);
        actorA = locate(root, keyA, kindA);
        actorB = locate(root, keyB, kindB);
    }

    @Override
    protected void apply(BaseActor caller, BaseActor target) {
        // Operand a is always the left side of the operator, so swapping the operands changes the
        // result of any operator that is not commutative.
        int a = EventOps.getStateValue(actorA == null ? caller : caller.getReplacement(actorA), kindA, indexA);
        int b = EventOps.getStateValue(actorB == null ? caller : caller.getReplacement(actorB), kindB, indexB);
        // Whatever calculateInt returns for (a, operator, b) replaces the slot's old value, e.g. a
        // 10 and b 3 under an operator that subtracts store 7.
        target.customData[slot] = MathUtil.calculateInt(a, operator, b);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        // Stream order: target key, slot, operand a (key, kind, index), operator, operand b.
        targetKey = in.readShort();
        slot = in.readShort();
        keyA = in.readShort();
        kindA = in.readByte();
        indexA = in.readShort();
        operator = in.readByte();
        keyB = in.readShort();
        kindB = in.readByte();
        indexB = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
