/*
 * Tests a condition on two actors. Each side is looked up by its key, falls back to its default
 * actor and then to the running actor w, and passes through w.getReplacement before evaluate sees
 * the pair.
 */
package script;

import java.util.List;

import game.entity.BindableActor;
import app.view.BaseActor;

@SuppressWarnings("unused")
public abstract class PairCondition extends BranchCondition {

    /**
     * Used only when getActorById finds nothing for the matching key; if the default is also null,
     * that side becomes w.
     */
    protected BaseActor secondDefault;
    protected BaseActor firstDefault;

    protected short firstKey = -1;
    protected short secondKey = -1;

    @Override
    public boolean test(BaseActor w) {
        prepare(w);

        BaseActor o = w.getActorById(firstKey);
        
        BaseActor t1 = o == null ? firstDefault : o;
        
        o = w.getActorById(secondKey);
        
        BaseActor t2 = o == null ? secondDefault : o;
        
        t1 = t1 == null ? w : w.getReplacement(t1);
        t2 = t2 == null ? w : w.getReplacement(t2);
        
        byte t1BindingIndex = BindableActor.getBindingType(t1);
        byte t2BindingIndex = BindableActor.getBindingType(t2);

        // Both lists are fetched before the binding types are checked, but a list is only read for
        // a side whose type is not -1.
        List<BaseActor> t1Bindings = w.getBindings(t1BindingIndex);
        List<BaseActor> t2Bindings = w.getBindings(t2BindingIndex);

        // single action execution
        if (t1BindingIndex == -1 && t2BindingIndex == -1) {
            return evaluate(t1, t2);
        }
        else {
            // A bound side is replaced by the first actor bound under its type, and a null or
            // empty list on either bound side makes the whole test false without calling evaluate.
            if (t1BindingIndex != -1) {
                if (t1Bindings != null && t1Bindings.size() > 0) {
                    t1 = t1Bindings.get(0);
                } else {
                    return false;
                }
            }

            if (t2BindingIndex != -1) {
                if (t2Bindings != null && t2Bindings.size() > 0) {
                    t2 = t2Bindings.get(0);
                } else {
                    return false;
                }
            }
            
            return evaluate(t1, t2);
        }
    }

    public abstract boolean evaluate(BaseActor target1, BaseActor target2);
}
