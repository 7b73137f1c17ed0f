/*
 * An event handler that forwards each event to a method looked up by name on a target object. When
 * no such method is found, or the target is null, it forwards to the owning page's dispatch under
 * the same name.
 */
package com.zendetix.adhesive.engine.view.handler;

import com.zendetix.adhesive.engine.view.ViewPage;
import com.zendetix.core.base.BaseHandler;
import com.zendetix.core.base.EventData;
import com.zendetix.core.util.BitSet;

import java.lang.reflect.Method;

public class MethodDispatcher extends BaseHandler {
    private ViewPage owner;
    private String methodName;
    private Object target;
    private Method method;

    public MethodDispatcher(ViewPage page, Object target, String method, int instance) {
        super(instance);
        this.owner = page;
        this.methodName = method;
        this.target = target;
        if (target != null) {
            // The lookup asks for a method taking Object and EventData, matching the two arguments
            // passed at invoke.
            this.method = BitSet.findMethod(target, method, Object.class,
                    EventData.class);
            // setAccessible lets invoke reach a method that is not public.
            if (this.method != null)
                this.method.setAccessible(true);
        }
    }

    @Override
    public void dispatchEvent(Object v, EventData bundle) {
        try {
            if (this.method != null)
                this.method.invoke(this.target, v, bundle);
            else
                this.owner.dispatch(this.methodName, v, bundle);
        } catch (Exception e) {
            // Failures from either path are printed and swallowed, so the caller never sees them.
            e.printStackTrace();
        }
    }

}
