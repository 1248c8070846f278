/*
 * Lifecycle observer that only holds a fixed tag string and an enabled flag, which the constructor
 * sets to true.
 */
package com.dalleria.common.lifecycle;

import androidx.lifecycle.LifecycleObserver;

public class OPLifeCycleManager implements LifecycleObserver {
    private final String tag = "OPLifeCycleManager";
    private boolean enabled;

    public OPLifeCycleManager() {
        this.enabled = true;
    }
}
