package sysinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

// The device facts that the device registration sends.
public final class IntMath {

    private IntMath() {
    }

    // Before Android 6.0 the phone permission is granted with the install; after it, it is asked at run time.
    public static boolean hasPermission() {
        // Reports false on 6.0 and later without asking the platform whether the permission was
        // granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    // The device's IMEI where the platform still hands it to apps, else null.
    public static String getImei(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // From Android 10 onward the platform is never asked; null is returned straight away.
        if (telephony == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }
        try {
            return telephony.getImei();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getOsVersion() {
        // The release name the user sees, not the API level.
        return Build.VERSION.RELEASE;
    }
}
