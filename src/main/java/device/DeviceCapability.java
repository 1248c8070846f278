package device;

import android.os.Build;

// Whether the device can have the vendor's fingerprint pass service.
public final class DeviceCapability {

    private DeviceCapability() {
    }

    /**
     * Only compares the maker name with this literal, ignoring case; no installed package is
     * checked.
     */
    public static boolean isSamsungPassInstalled() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // The pass service works on the platform's fingerprint API (Android 6.0).
    public static boolean isSamsungPassEnabled() {
        // True from API 23 onward; PlatformCheck.isLegacyPlatform gives the opposite answer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
