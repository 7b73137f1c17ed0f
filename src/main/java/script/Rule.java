/*
 * A rule holds conditions and actions read from a script stream, plus a kind and jump target that
 * Script.update uses to chain rules. Script.update calls evaluate, which stores RESULT_TRUE or
 * RESULT_FALSE in result, and runs executeActions when it passes. load has to run before refresh
 * or evaluate, because the condition and action arrays are only created there.
 */
package script;

import java.io.DataInputStream;

import app.view.BaseActor;

@SuppressWarnings("unchecked")
public final class Rule extends Node {

    public final static byte MODE_CONJ = 0;
    public final static byte MODE_DISJ = 1;

    public final static byte RESULT_FALSE = 0;
    public final static byte RESULT_TRUE = 1;

    /**
     * Only these two kinds carry a jump target in the stream; Script.update also handles kinds 0
     * to 3.
     */
    public final static byte KIND_JUMP_IF = 4;
    public final static byte KIND_JUMP_ELSE_IF = 5;

    private BranchCondition[] conditions;
    private Action[] actions;
    private byte mode;

    public byte kind;
    /**
     * Read by Script.update for the next else-if rule, which also stores 2 here when it is skipped
     * because an earlier branch of its chain already ran.
     */
    public byte result;
    public short jumpTarget = -1;

    public Rule(GameContext owner) {
        setContext(owner);
    }

    @Override
    public void refresh(BaseActor root) {
        for (final BranchCondition c : conditions) c.refresh(root);
        for (final Action a : actions) a.refresh(root);
    }

    public boolean evaluate(final BaseActor w) {
        prepare(w);

        // An empty condition list passes without changing result.
        if (conditions.length == 0) { return true; }

        // Conjunction stops at the first failing condition and disjunction at the first passing
        // one, so later conditions are not tested on that call; a disjunction where none passes
        // falls through to RESULT_FALSE below.
        switch (mode) {
        case MODE_CONJ:
            for (int i = 0; i < conditions.length; i++) {
                BranchCondition c = conditions[i];
                c.prepare(w);

                if (c.test(w) != true) {
                    result = RESULT_FALSE;
                    return false;
                }
            }
            result = RESULT_TRUE;
            return true;

        case MODE_DISJ:
            for (int i = 0; i < conditions.length; i++) {
                BranchCondition c = conditions[i];
                c.prepare(w);

                if (c.test(w)) {
                    result = RESULT_TRUE;
                    return true;
                }
            }
            break;

        default:
            // unknown mode leaves the result untouched
            return false;
        }

        result = RESULT_FALSE;
        return false;
    }

    public void executeActions(final BaseActor w) {
        for (int i = 0; i < actions.length; i++) {
            Action action = actions[i];
            action.prepare(w);

            // A return of 1 ends the list, so actions after it do not run on this call.
            if (action.execute(w) == 1) break;
        }
    }

    /**
     * Reads in this order: kind byte, a short jump target only for kinds 4 and 5, mode byte,
     * condition count, then for each condition its type id and whatever its readFrom consumes,
     * then the same for actions. Each readFrom has to consume exactly its own parameters or every
     * later field is misread.
     */
    public Rule load(final DataInputStream stream) throws Exception {

        GameContext context = getContext();
        ScriptFactory factory = context.getFactory();
        
        kind = stream.readByte();
        
        if (kind == KIND_JUMP_IF || kind == KIND_JUMP_ELSE_IF) {
            // Stored one lower because Script.update assigns it to its loop index and the loop's
            // increment then lands on the stream value: 5 is stored as 4, so rule 5 runs next.
            jumpTarget = (short) (stream.readShort() - 1);
        }

        mode = stream.readByte();

        short conditionCount = stream.readShort();

        conditions = (BranchCondition[]) new BranchCondition[conditionCount];

        for (int i = 0; i < conditionCount; i++) {

            short conditionId = stream.readShort();

            conditions[i] = factory.createCondition(conditionId);
            // The context is set before readFrom runs.
            conditions[i].setContext(context);

            conditions[i].readFrom(stream);
        }

        short actionCount = stream.readShort();
        actions = new Action[actionCount];

        for (int i = 0; i < actionCount; i++) {

            short actionId = stream.readShort();

            actions[i] = factory.createAction(actionId);
            actions[i].setContext(context);

            actions[i].readFrom(stream);
        }

        return this;
    }

    @Override
    public void dispose() {
        super.dispose();

        // Entries can be null when load stopped partway, so each one is checked before dispose.
        if (conditions != null) {
            for (int i = 0; i < conditions.length; i++) {
                if (conditions[i] != null) {
                    conditions[i].dispose();
                    conditions[i] = null;
                }
            }
            conditions = null;
        }

        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                if (actions[i] != null) {
                    actions[i].dispose();
                    actions[i] = null;
                }
            }
            actions = null;
        }
    }

    public void setIds(short group_id, short rule_id) {}

}
