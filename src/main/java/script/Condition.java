/*
 * Tests a rule condition against one actor, picked by targetKey or else the running actor w, and
 * returns evaluate's answer to Rule.evaluate; refresh first caches a located target from the root
 * actor.
 */
package script;

import java.util.List;

import game.entity.BindableActor;
import app.view.BaseActor;

@SuppressWarnings("unused")
public abstract class Condition extends BranchCondition {

    protected short targetKey;
    
    @Override
    public void refresh(BaseActor root) {
        super.refresh(root);
        target = locate(root, targetKey);
    }

    @Override
    public boolean test(BaseActor w) {
        prepare(w);
        
        final BaseActor o = resolve(w, targetKey);
        
        final BaseActor actor = o == null ? w : w.getReplacement(o);

        final byte bindingIndex = BindableActor.getBindingType(actor);
        // With a binding type, only the first actor bound under it is evaluated, and a null or
        // empty list makes the condition fail.
        if (bindingIndex != -1) {
            
            final List<BaseActor> a = w.getBindings(bindingIndex);
            
            if (a != null && a.size() > 0) {
                return evaluate(a.get(0));
            } else {
                return false;
            }
        } else {
            return evaluate(actor);
        }
    }
    
    protected abstract boolean evaluate(BaseActor target);
    
}
