/*
 * Applies an action to the actor picked by targetKey, or to w when none is found, after passing it
 * through w.getReplacement; refresh caches a located target from the root actor.
 */
package script;

import java.util.List;

import game.entity.BindableActor;
import app.view.BaseActor;

@SuppressWarnings("unused")
public abstract class TargetAction extends Action {

    protected short targetKey;

    @Override
    public void refresh(BaseActor root) {
        super.refresh(root);
        target = locate(root, targetKey);
    }

    @Override
    public int execute(BaseActor w) {
        prepare(w);
        
        final BaseActor o = resolve(w, targetKey);
        
        final BaseActor actor = o == null ? w : w.getReplacement(o);

        final byte bindingIndex = BindableActor.getBindingType(actor);
        // Unlike Condition, which checks only the first bound actor, this applies to every actor
        // bound under the type, and a null list applies to none.
        if (bindingIndex != -1) {
            final List<BaseActor> a = w.getBindings(bindingIndex);
            
            final int size = a == null ? 0 : a.size();
            
            for (int i = 0; i < size; i++) {
                apply(w, a.get(i));
            }
            
        } else {
            apply(w, actor);
        }
        
        // Always 0, so a target action never stops the remaining actions of its rule.
        return 0;
    }
    
    protected abstract void apply(BaseActor w, BaseActor target);
    
}
