/*
 * Marker event type that adds nothing to ViewEvent.
 */
package app.ui.widget;

public class FrameEvent extends ViewEvent {
}
