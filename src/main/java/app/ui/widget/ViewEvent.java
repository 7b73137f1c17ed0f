/*
 * Base event type; EMPTY is one shared instance that callers pass as a neutral state.
 */
package app.ui.widget;

public class ViewEvent {
    public static final ViewEvent EMPTY = new ViewEvent();
}
