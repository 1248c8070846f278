package callback;

// What the app's lifecycle observer tells the SDK's user.
public interface LifecycleCallback {
    /**
     * One flag per change; implementations receive no other state.
     */
    void notifyBackground(boolean background);
}
