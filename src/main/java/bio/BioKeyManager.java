package bio;

import android.content.Context;

// The keystore alias of the token key that the user's biometric authentication unlocks.
public class BioKeyManager {
    static final String KEY_ALIAS = "mvaccine.biotoken";
    private static BioKeyManager instance;

    private BioKeyManager() {
    }

    /**
     * Lazy singleton. The context is not kept, so every context gets the same alias.
     */
    public static synchronized BioKeyManager forContext(Context context) {
        if (instance == null) {
            instance = new BioKeyManager();
        }
        return instance;
    }

    public String getKeyAlias() {
        return KEY_ALIAS;
    }
}
