/*
 * Immutable event that pairs a payload with the class used to route it to handlers.
 */
package app.event;

import java.util.Objects;

public class Event<T> {
    private final Class<T> type;
    private final T payload;

    public Event(Class<T> type, T payload) {
        // Both arguments are required, and a null throws NullPointerException at construction.
        this.type = Objects.requireNonNull(type);
        this.payload = Objects.requireNonNull(payload);
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public String toString() {
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }
}
