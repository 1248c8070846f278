/*
 * Callback that accepts an event of any payload type.
 */
package app.event;

public interface AnyEventHandler {
    void onEvent(Event<?> event);
}
