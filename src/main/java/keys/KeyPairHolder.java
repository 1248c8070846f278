/*
 * Resolves an alias, from BioKeyManager for the biometric form or from KeyManager otherwise, opens
 * the Android keystore, generates a P-256 signing key with SHA-256 under that alias when none
 * exists, and keeps only the public key from the alias's certificate. Any keystore or generation
 * failure ends the constructor with IllegalStateException.
 */
package keys;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;

import bio.BioKeyManager;

// The token key pair in the Android keystore, found by its alias or made once: plain, or bound to the user's
// biometric authentication.
public class KeyPairHolder {
    private static final String KEYSTORE = "AndroidKeyStore";

    private final PublicKey publicKey;

    /**
     * The plain form, whose key needs no user authentication.
     */
    public KeyPairHolder(Context context) {
        this(context, false);
    }

    public KeyPairHolder(Context context, boolean biometric) {
        String alias = biometric ? BioKeyManager.forContext(context).getKeyAlias() : KeyManager.getKeyAlias();
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            // The keystore must be loaded before any lookup; the Android keystore takes null load
            // parameters.
            keyStore.load(null);
            // An existing key is reused as is, so its user-authentication setting is never
            // compared with the biometric argument.
            if (!keyStore.containsAlias(alias)) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEYSTORE);
                generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setUserAuthenticationRequired(biometric)
                        .build());
                generator.generateKeyPair();
            }
            // Generated keys get a certificate from the keystore, so this reads the public key for
            // both new and existing aliases.
            publicKey = keyStore.getCertificate(alias).getPublicKey();
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw new IllegalStateException("no key pair for " + alias, e);
        }
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }
}
