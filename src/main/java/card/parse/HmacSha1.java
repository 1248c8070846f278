/*
 * Computes an HMAC-SHA1 tag from the key given once at construction; update feeds data in pieces,
 * and computeMac returns the 20-byte tag and resets the Mac for reuse.
 */
package card.parse;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

// HMAC-SHA1 keyed with the password, as Pbkdf2Sha1 uses it for each block.
public class HmacSha1 {
    private final Mac mac;

    public HmacSha1(byte[] key) {
        try {
            mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a rejected key becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public void update(byte[] data) {
        mac.update(data);
    }

    public byte[] computeMac() {
        return mac.doFinal();
    }
}
