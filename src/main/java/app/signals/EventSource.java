/*
 * Declares only the listener type that receives an event number and its text.
 */
package app.signals;

/**
 * A source of numbered events that carry a text (an upload's result code and answer).
 */
public interface EventSource {
    interface EventListener {
        void onTrackEvent(int event, String track);
    }
}
