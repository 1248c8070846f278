package app.compat;

import android.os.Build;

public class VersionCompat {

    // PackageManager.isInstantApp() exists from Android 8.0 (API 26).
    public static boolean isInstantAppApiAvailable() {
        // True on API 26 and every later level; false below it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
