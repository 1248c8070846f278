package app.security;

import app.device.ByteArrayWiper;
import fido.store.AccountStore;

// Erases a deregistered key: its row in the account store, then the key handle's bytes.
public class SecretEraser {

    public void erase(byte[] keyHandle) {
        AccountStore store = AccountStore.current();
        // Without a current store only the bytes are wiped. The row is deleted first, while the
        // handle still holds its bytes.
        if (store != null) {
            store.deleteKey(keyHandle);
        }
        ByteArrayWiper.wipe(keyHandle);
    }
}
