/*
 * Keeps three separate lists of bound actors, called primary, motion and secondary. Each list is
 * created on its first add and holds no duplicates, judged by equals. dispose clears and nulls all
 * three lists, and a later add recreates a list. getBindings selects a list by the same 0/1/2
 * codes that getBindingType assigns to Npc, SimpleActor and Panel actors.
 */
package game.entity;

import app.view.BaseActor;
import app.view.Npc;
import app.view.Panel;
import app.view.SimpleActor;
import java.util.ArrayList;
import java.util.List;
import util.Releasable;

public abstract class BindableActor extends VerticalMotion implements Releasable {
    private List<BaseActor> secondaryBindings;
    private List<BaseActor> motionBindings;
    private List<BaseActor> primaryBindings;

    /**
     * Returns true only when the actor was actually added, and false when it is already present.
     */
    public boolean addBindingObject(BaseActor actor) {
        if (primaryBindings == null) {
            primaryBindings = new ArrayList<>();
        }
        if (!primaryBindings.contains(actor)) {
            return primaryBindings.add(actor);
        }
        return false;
    }

    public void clearBindingObjects() {
        if (primaryBindings != null) {
            primaryBindings.clear();
        }
    }

    /**
     * After this call, getBindings returns null until an add method creates the list again.
     */
    @Override
    public void dispose() {
        if (primaryBindings != null) {
            primaryBindings.clear();
            primaryBindings = null;
        }
        if (motionBindings != null) {
            motionBindings.clear();
            motionBindings = null;
        }
        if (secondaryBindings != null) {
            secondaryBindings.clear();
            secondaryBindings = null;
        }
    }

    public boolean addMotionBinding(BaseActor actor) {
        if (motionBindings == null) {
            motionBindings = new ArrayList<>();
        }
        if (!motionBindings.contains(actor)) {
            return motionBindings.add(actor);
        }
        return false;
    }

    public boolean addSecondaryBinding(BaseActor actor) {
        if (secondaryBindings == null) {
            secondaryBindings = new ArrayList<>();
        }
        if (!secondaryBindings.contains(actor)) {
            return secondaryBindings.add(actor);
        }
        return false;
    }

    /**
     * The limit is used as the initial capacity only when this call creates the list, but it
     * always caps the size. That includes a list filled earlier through addBindingObject. A
     * negative limit on creation makes ArrayList throw IllegalArgumentException.
     */
    public boolean addBindingObjectLimited(BaseActor actor, int limit) {
        if (primaryBindings == null) {
            primaryBindings = new ArrayList<>(limit);
        }
        if ((primaryBindings.size() >= limit) || primaryBindings.contains(actor)) {
            return false;
        }
        return primaryBindings.add(actor);
    }

    public void clearMotionBindings() {
        if (motionBindings != null) {
            motionBindings.clear();
        }
    }

    public void clearSecondaryBindings() {
        if (secondaryBindings != null) {
            secondaryBindings.clear();
        }
    }

    public int bindingObjectCount() {
        return primaryBindings != null ? primaryBindings.size() : 0;
    }

    /**
     * Returns the live list, so changes to it affect this actor. The result is null for an unknown
     * code, before the first add, or after dispose.
     */
    public List<BaseActor> getBindings(byte type) {
        switch (type) {
            case 0:
                return primaryBindings;
            case 1:
                return motionBindings;
            case 2:
                return secondaryBindings;
            default:
                return null;
        }
    }

    public void removeBindingObject(BaseActor actor) {
        if (primaryBindings != null) {
            primaryBindings.remove(actor);
        }
    }

    /**
     * The checks run in order, so an actor that matches more than one type takes the first code.
     * The result is -1 for null or any other type.
     */
    public static byte getBindingType(BaseActor actor) {
        if (actor != null) {
            if (actor instanceof Npc) {
                return 0;
            } else if (actor instanceof SimpleActor)  {
                return 1;
            } else if (actor instanceof Panel) {
                return 2;
            }
        }
        return -1;
    }

}
