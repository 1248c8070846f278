/*
 * Handler that passes each message, with its activity, to
 * BackgroundScanActivity.handleScanMessage. The activity sits behind a WeakReference so queued
 * messages don't keep it alive; once it has been collected, messages are dropped.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class BackgroundScanHandler extends Handler {
    private final WeakReference activityRef;

    public BackgroundScanHandler(BackgroundScanActivity instance) {
        this.activityRef = new WeakReference(instance);
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        BackgroundScanActivity instance = (BackgroundScanActivity) this.activityRef.get();
        if (instance != null) {
            BackgroundScanActivity.handleScanMessage(instance, message);
        }
    }
}
