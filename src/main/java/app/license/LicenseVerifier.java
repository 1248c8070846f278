package app.license;

import android.content.Context;

// The app's licence check. No licence format or key ships with the app, so no licence can be verified here:
// every licence is refused (an error code), none is complete, and it grants no options.
public final class LicenseVerifier {
    public static final int ERROR_UNVERIFIABLE = -1;

    private static LicenseVerifier instance;

    private LicenseVerifier() {
    }

    /**
     * Lazy singleton. synchronized, so concurrent first calls create one instance; the context is
     * not kept.
     */
    public static synchronized LicenseVerifier getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseVerifier();
        }
        return instance;
    }

    public int parseLicense(String licence) {
        // The argument is never read, so any input, null included, gets ERROR_UNVERIFIABLE.
        return ERROR_UNVERIFIABLE;
    }

    public boolean isLicenseComplete() {
        return false;
    }

    public String getOptions() {
        // Empty string, never null.
        return "";
    }
}
