package com.zendetix.GrU.model;

/**
 * Component interface with a getter that returns an ActionModel and a setter that takes an
 * ActionState rather than a model.
 */
public abstract interface ActionProvider extends com.zendetix.common.api.Component {
    public abstract ActionModel getActionModel();

    public abstract void setActionModel(ActionState state);
}
