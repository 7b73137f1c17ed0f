package kotlin.jvm.internal;

import java.io.Serializable;

/** Simple boxed reference to a object value.
 * @param <T> type of boxed value
 */
public final class ObjectRef<T> implements Serializable  {
    /** Boxed reference value. */
    public T element;

    @Override
    public String toString() {
        // Gives "null" when element is null.
        return String.valueOf(this.element);
    }
}
