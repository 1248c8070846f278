package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.Intent;

// Starts the screen that takes over a finishing background scan (BackgroundScan), from any context.
public final class ServiceLauncher {

    private ServiceLauncher() {
    }

    public static void start(Context context, Intent intent) {
        // Needed when context is not an Activity; the caller's intent is changed in place.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
