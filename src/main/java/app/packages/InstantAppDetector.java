/*
 * Reports whether the app runs as an instant app and caches the answer for one application
 * context. Because the method is synchronized, the two static fields change together. A call with
 * a different application context clears the cached answer and computes it again.
 */
package app.packages;

import android.content.Context;

import app.compat.VersionCompat;

public class InstantAppDetector {
    private static Context appContext;

    private static Boolean cachedResult;

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The cache is used only for the very same application context object, compared by
        // identity.
        if (appContext != null && cachedResult != null
                && appContext == applicationContext) {
            return cachedResult.booleanValue();
        }


        cachedResult = null;
        if (VersionCompat.isInstantAppApiAvailable()) {
            cachedResult = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
        } else {
            try {
                // When the version check is false, finding this class through the caller's class
                // loader counts as instant; ClassNotFoundException counts as not instant.
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedResult = Boolean.TRUE;
            } catch (ClassNotFoundException e) {
                cachedResult = Boolean.FALSE;
            }
        }

        appContext = applicationContext;
        return cachedResult.booleanValue();
    }
}
