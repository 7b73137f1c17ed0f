/*
 * Branch condition that passes two scripted bytes and a negation flag to Comparison.compare and
 * returns its result; the actor is not consulted.
 */
package app.condition;

import script.BranchCondition;

import java.io.DataInputStream;

import input.Comparison;
import app.view.BaseActor;

public class ComparisonCondition extends BranchCondition {

    private byte left;
    private byte right;
    private boolean negated;

    @Override
    public void prepare(BaseActor actor) {
        super.prepare(actor);
    }

    @Override
    public boolean test(BaseActor actor) {
        // right is passed as the first argument and left as the second, the reverse of the order
        // readFrom reads them.
        return Comparison.compare(right, left, negated);
    }

    @Override
    public void readFrom(DataInputStream in) throws Exception {
        left = in.readByte();
        right = in.readByte();
        negated = in.readBoolean();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
