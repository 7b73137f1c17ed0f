/*
 * Marker event type that adds no state to ViewEvent.
 */
package app.ui.widget;

public class ActivateEvent extends ViewEvent {
}
