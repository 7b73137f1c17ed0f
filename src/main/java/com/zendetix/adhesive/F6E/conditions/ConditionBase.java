/*
 * Base for conditions that may test an entity other than the one passed in. bind turns the short
 * index into targetRef, and test then resolves that reference from the given context before
 * calling the subclass's evaluate.
 */
package com.zendetix.adhesive.F6E.conditions;

import com.zendetix.adhesive.F6E.world.actor.EntityContext;
import com.zendetix.adhesive.game.world.entity.EntityGroup;

public abstract class ConditionBase extends Condition {

    protected short index;

    @Override
    public final void bind(EntityContext entityContext) {
        super.bind(entityContext);
        // bind reads index, so a subclass's read must have set it before bind is called.
        targetRef = resolveTarget(entityContext, index);
    }

    @Override
    public final boolean test(EntityContext entityContext) {
        // A null targetRef means the condition tests the given context itself.
        EntityContext entityContext2 = (targetRef == null) ? entityContext : entityContext.resolve(targetRef);

        if (!(entityContext2 instanceof EntityGroup)) {
            return evaluate(entityContext2);
        }

        // a group target is evaluated through the first child of the original context
        if (entityContext.getChildCount() <= 0) {
            // A group with no children fails outright rather than being evaluated as a group.
            return false;
        }

        return evaluate((EntityContext) entityContext.getChildren().get(0));
    }

    protected abstract boolean evaluate(EntityContext entityContext);

}
