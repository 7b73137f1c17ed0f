package script;

import util.Releasable;

/**
 * Creates new conditions and actions from type ids that Rule.load reads.
 */
public interface ScriptFactory extends Releasable {
    public BranchCondition createCondition(int conditionType_id);

    public Action createAction(int actionType_id);
}
