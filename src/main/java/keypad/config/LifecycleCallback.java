/*
 * Two no-argument callbacks, onShow and onDismiss, left for implementers.
 */
package keypad.config;

public interface LifecycleCallback {
    void onDismiss();

    void onShow();
}
