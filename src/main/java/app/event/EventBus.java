/*
 * Subscription contract keyed by payload class, where a handler may accept a supertype of that
 * class.
 */
package app.event;

public interface EventBus {
    <T> void subscribe(Class<T> type, EventHandler<? super T> handler);
    <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler);
}
