package keys;

import android.content.Context;

// The app's token key: its keystore alias, and whether its public key has been handed to the server.
public class KeyManager {
    static final String KEY_ALIAS = "mvaccine.token";
    private static volatile boolean processed;

    public KeyManager(Context context) {
    }

    /**
     * KeyPairHolder creates a new key under whatever alias this returns. Changing it leaves the
     * old key under its old alias.
     */
    public static String getKeyAlias() {
        return KEY_ALIAS;
    }

    public static void markProcessed(boolean value) {
        processed = value;
    }
}
