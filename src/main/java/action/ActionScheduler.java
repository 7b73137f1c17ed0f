/*
 * Keeps a list of ActionGroups for a script binding and runs them when actor state changes are
 * dispatched. Adding an action puts it in the first group whose key matches, by actor or by id, or
 * else in a new group appended to the list. dispatch runs only the first matching group and falls
 * back to invoke when none matches. Removal by target, key or id disposes groups that end up
 * unused, and dispose nulls the list, so no other method may be called afterwards.
 */
package action;

import app.script.ScriptRunner;
import app.ui.widget.Display2;
import app.view.BaseActor;
import bindings.ScriptBinding;

import java.util.ArrayList;
import java.util.List;

public class ActionScheduler extends ScriptBinding {
    private List<ActionGroup> groups = new ArrayList<>();

    public ActionScheduler(ScriptRunner runner, String name) {
        super(runner, name);
    }

    public void addActionById(short actorId, byte kind, int attr, ActionBase action) {
        for (ActionGroup group : this.groups) {
            if (group.matchesId(actorId, kind, attr)) {
                group.addAction(action);
                return;
            }
        }
        ActionGroup group2 = new ActionGroup(actorId, kind, attr);
        group2.addAction(action);
        this.groups.add(group2);
    }

    public void removeTarget(Display2 target) {
        // Both loops run backwards so that removing an element does not shift the indices still to
        // be visited.
        int i = this.groups.size() - 1;
        while (i > -1) {
            ActionGroup group = this.groups.get(i);
            int j = group.getActions().size() - 1;
            while (j > -1) {
                if (group.getActions().get(j).getTarget() == target) {
                    group.removeActionAt(j);
                }
                j--;
            }
            // A group left with no actions is dropped and disposed; groups that still hold other
            // targets' actions stay.
            if (group.getActions().size() == 0) {
                this.groups.remove(i);
                group.dispose();
            }
            i--;
        }
    }

    public void clearAll() {
        // Groups are cleared here but not disposed, unlike in the removal methods.
        for (ActionGroup group : this.groups) {
            group.clearActions();
        }
        this.groups.clear();
    }

    public void removeGroup(BaseActor actor, byte kind, int attr) {
        // Only the first match found from the end is removed; a second group with the same key
        // would remain.
        for (int i = this.groups.size() - 1; i > -1; i--) {
            ActionGroup group = this.groups.get(i);
            if (group.matches(actor, kind, attr)) {
                this.groups.remove(i);
                group.dispose();
                return;
            }
        }
    }

    public void removeGroupById(short actorId, byte kind, int attr) {
        for (int i = this.groups.size() - 1; i > -1; i--) {
            ActionGroup group = this.groups.get(i);
            if (group.matchesId(actorId, kind, attr)) {
                this.groups.remove(i);
                group.dispose();
                return;
            }
        }
    }

    public void updateDigitalText(Display2 target, BaseActor actor, byte kind, int attr, short digitValue) {
        for (ActionGroup group : this.groups) {
            // Only the first matching group is searched, and within it only DigitalTextActions
            // whose target is the same object as target get the new digit value.
            if (group.matches(actor, kind, attr)) {
                for (ActionBase action : group.getActions()) {
                    if (action.getTarget() == target && (action instanceof DigitalTextAction)) {
                        ((DigitalTextAction) action).setDigitValue(digitValue);
                    }
                }
                return;
            }
        }
    }

    public void updateDigitalTextById(Display2 target, short actorId, byte kind, int attr, short digitValue) {
        for (ActionGroup group : this.groups) {
            if (group.matchesId(actorId, kind, attr)) {
                for (ActionBase action : group.getActions()) {
                    if (action.getTarget() == target && (action instanceof DigitalTextAction)) {
                        ((DigitalTextAction) action).setDigitValue(digitValue);
                    }
                }
                return;
            }
        }
    }

    public void dispatch(BaseActor actor, byte kind, int attr) {
        for (ActionGroup group : this.groups) {
            if (group.matches(actor, kind, attr)) {
                group.runActions();
                return;
            }
        }
        // no group registered for this state: fall back to the binding's own handling
        invoke(actor, kind, attr);
    }

    @Override
    public void dispose() {
        super.dispose();
        // After a first dispose groups is null, so a repeated call skips the loop.
        List<ActionGroup> list = this.groups;
        if (list != null) {
            for (ActionGroup group : list) {
                group.dispose();
            }
            this.groups.clear();
            this.groups = null;
        }
    }

    public void addAction(BaseActor actor, byte kind, int attr, ActionBase action) {
        // Matching goes through ActionGroup.matches, which may refresh a group's stored actor by
        // id during the search.
        for (ActionGroup group : this.groups) {
            if (group.matches(actor, kind, attr)) {
                group.addAction(action);
                return;
            }
        }
        ActionGroup group2 = new ActionGroup(actor, kind, attr);
        group2.addAction(action);
        this.groups.add(group2);
    }
}
