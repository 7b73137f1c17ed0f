/*
 * Holds one group's rules in stream order and walks them with a single index in update. Each
 * rule's kind decides whether it is evaluated, whether it is skipped because an earlier branch of
 * its else-if chain succeeded, and whether the walk then stops or jumps. load builds the rules
 * from the stream and start refreshes each one with the root actor, so load has to come before
 * start and update.
 */
package script;

import java.io.DataInputStream;

import util.Releasable;
import app.view.BaseActor;

/**
 * Ordered rules of one group, run top to bottom against one actor: the actor's controller
 * (BaseActor.startController calls start, BaseActor.update calls update each frame).
 */
@SuppressWarnings("unused")
public final class Script implements Releasable {

    private GameContext owner;
    private Rule[] rules;

    public Script(final GameContext context) {
        this.owner = context;
    }

    public void update(final BaseActor w) {
        for (int r = 0; r < rules.length; r++) {

            Rule rr = rules[r];
            switch (rr.kind) {

            // IF
            case 0:
                if (rr.evaluate(w)) {
                    rr.executeActions(w);
                }
                break;
            // ELSE IF
            case 1:
                // A previous result of 1 (passed) or 2 (skipped) marks this rule as skipped with
                // 2, which carries the skip down the chain; for example, an IF that passes stores
                // 1, and the next two ELSE IF rules both store 2 without being evaluated. Only a
                // failed previous rule lets this one be tested.
                if (rules[r - 1].result == 1 || rules[r - 1].result == 2) {
                    rr.result = 2;
                } else {
                    if (rr.evaluate(w)) {
                        rr.executeActions(w);
                    }
                }
                break;
            // FINAL IF
            case 2:
                if (rr.evaluate(w)) {
                    rr.executeActions(w);

                    // Setting the index to the rule count ends the loop, so no rule after a
                    // passing final rule runs this frame.
                    r = rules.length;
                }
                break;
            // FINAL ELSE IF
            case 3:
                if (rules[r - 1].result == 1 || rules[r - 1].result == 2) {
                    rr.result = 2;
                } else {
                    if (rr.evaluate(w)) {
                        rr.executeActions(w);

                        r = rules.length;
                    }
                }
                break;
            // JUMP IF
            case 4:
                if (rr.evaluate(w)) {
                    rr.executeActions(w);

                    // The for loop increments after this assignment, so the next rule run is
                    // jumpTarget + 1, the index written in the stream.
                    r = rr.jumpTarget;
                }
                break;
            // JUMP ELSE IF
            case 5:
                if (rules[r - 1].result == 1 || rules[r - 1].result == 2) {
                    rr.result = 2;
                } else {
                    if (rr.evaluate(w)) {
                        rr.executeActions(w);

                        r = rr.jumpTarget;
                    }
                }
                break;
            }
        }
    }

    public Script load(final short group_id, final DataInputStream stream) throws Exception {

        final short ruleCount = stream.readShort();

        this.rules = new Rule[ruleCount];

        // Rules are read back to back from one stream, so each Rule.load has to leave the stream
        // at the start of the next rule.
        for (int i = 0; i < ruleCount; i++) {
            this.rules[i] = new Rule(this.owner);
            this.rules[i].setIds(group_id, (short) i);
            this.rules[i].load(stream);
        }

        return this;
    }

    @Override
    public void dispose() {
        this.owner = null;

        if (this.rules != null) {
            for (int i = 0; i < rules.length; i++) {
                if (this.rules[i] != null) {
                    rules[i].dispose();
                    rules[i] = null;
                }
            }
            this.rules = null;
        }
    }

    public void start(final BaseActor root) {
        for (int i = 0; i < rules.length; i++) {
            this.rules[i].refresh(root);
        }
    }

}
