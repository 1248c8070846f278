/*
 * Lifecycle listener that turns the ON_STOP lifecycle event into a background notification on the
 * callback given at construction. It writes debug log lines around construction and around each
 * notification.
 */
package com.dalleria.common.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import util.CryptoException;
import text.StringDecoder;

import callback.LifecycleCallback;
import callback.LifecycleListener;

import logging.LogHelper;

public class OPLifeCycleObsever implements LifecycleListener {
    private LifecycleCallback callback;

    public OPLifeCycleObsever(LifecycleCallback callback) {
        LogHelper.debug("OPLifeCycleObsever", "OPLifeCycleObsever", StringDecoder.decode(""));
        this.callback = callback;
        LogHelper.debug("OPLifeCycleObsever", "OPLifeCycleObsever", CryptoException.describe(""));
    }

    /**
     * Runs each time the observed lifecycle reaches ON_STOP. With a null callback the notification
     * is skipped, but both log lines are still written.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        LogHelper.debug("OPLifeCycleObsever", StringDecoder.decode(""), CryptoException.describe(""));
        if (this.callback != null) {
            this.callback.notifyBackground(true);
        }
        LogHelper.debug("OPLifeCycleObsever", StringDecoder.decode(""), CryptoException.describe(""));
    }
}
