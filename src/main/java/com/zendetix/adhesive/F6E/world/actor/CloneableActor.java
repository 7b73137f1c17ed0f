/*
 * An actor that can be duplicated. clone builds a new instance on the same scene and copies props,
 * params and extras into it, then resets the copy's flags and runtime state.
 */
package com.zendetix.adhesive.F6E.world.actor;

import com.zendetix.adhesive.F6E.world.WorldScene;

/**
 * 可clone的Actor
 *
 */
public final class CloneableActor extends EntityContext{

    public CloneableActor(WorldScene scene) {
        super(scene);

    }

    @Override
    public void update() {
        if (!isBlocked()) {
            super.update();
            return;
        }
    }

    @Override
    public byte[][] getTileData() {

        return new byte[][]{baseTiles, null, new byte[0], new byte[0]};
    }

    @Override
    public boolean canInteract(EntityContext actor, byte mask) {
        return false;
    }

    @Override
    public Object clone() {
        CloneableActor cloneableActor = new CloneableActor(getScene());

         // props must be allocated before copyFrom, because copyFrom copies into this.props but
         // never creates it.
         cloneableActor.props = new short[props.length];

        cloneableActor.setSource(getSource());

        //复制基础数据
        cloneableActor.copyFrom(this);

        return cloneableActor;
    }

    @Override
    public void copyFrom(EntityContext actor) {
        try {
            // If the source's props is shorter than this one, arraycopy throws and the catch
            // leaves the actor partly copied.
            super.copyFrom(actor);
            //复制数组数据
            System.arraycopy(actor.props, 0, props, 0,
                    props.length);

            // params is reallocated only when it is missing or has a different length. Otherwise
            // the existing array is reused.
            if (params == null
                    || params.length != actor.params.length) {
                params = null;
                params = new int[actor.params.length];
            }

            System.arraycopy(actor.params, 0, params, 0, params.length);

            if (actor.extras != null) {
                if (extras == null
                        || extras.length != actor.extras.length) {
                    extras = null;
                    extras = new int[actor.extras.length];
                }
                System.arraycopy(actor.extras, 0, extras, 0, extras.length);
            } else {
                extras = null;
            }

            // After copying, flag 32 is cleared, props[24] is set to -1, flag 8 is set and the
            // copy is made inactive. kind is taken from the source's props[1].
            applyState(props, params, extras);
            clearFlag(32);
            this.props[24] = -1;
            setFlag(8);
            resetState();
            setActive(false);
            this.kind = actor.props[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
