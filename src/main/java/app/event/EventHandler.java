package app.event;

public interface EventHandler<T> {

    /**
     * Handle the event.
     */
    void onEvent(Event<T> event);
}
