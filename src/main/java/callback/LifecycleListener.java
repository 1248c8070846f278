package callback;

import androidx.lifecycle.LifecycleObserver;

// An observer of the app's lifecycle.
public interface LifecycleListener extends LifecycleObserver {
}
