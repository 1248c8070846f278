package platform;

import android.os.Build;

public final class PlatformCheck {

    private PlatformCheck() {
    }

    // Before Android 6.0 there is no platform fingerprint API, so each authenticator is checked on its own.
    public static boolean isLegacyPlatform() {
        // True below API 23; the opposite of DeviceCapability.isSamsungPassEnabled.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
