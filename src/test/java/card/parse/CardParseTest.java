/*
 * Checks Pbkdf2Sha1 against the JDK's PBKDF2WithHmacSHA1, and checks how CardFile reads the test
 * certificate and a truncated copy of it.
 */
package card.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.InputStream;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.Test;

public class CardParseTest {

    static byte[] certificate() throws Exception {
        try (InputStream in = CardParseTest.class.getResourceAsStream("/certs/rsa1024-sha1.der")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pbkdf2MatchesTheJdk() throws Exception {
        byte[] salt = {1, 2, 3, 4, 5, 6, 7, 8};
        // 45 bytes needs three 20-byte HMAC-SHA1 blocks, the last cut to 5 bytes, so a length that
        // is not a multiple of 20 is covered.
        byte[] derived = new Pbkdf2Sha1().deriveKey("secret".getBytes("US-ASCII"), salt, 15, 45);
        byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec("secret".toCharArray(), salt, 15, 45 * 8)).getEncoded();
        assertArrayEquals(expected, derived);
    }

    @Test
    public void cardFileReadsTheCertificateFields() throws Exception {
        CardFile card = new CardFile(certificate());
        assertEquals(3, card.version);
        // This is the same serial number that the BER INTEGER test decodes from 10 01.
        assertEquals(0x1001, card.serialNumber);
        // UTC 251115123456Z moved nine hours on
        assertEquals("251115213456Z", new String(card.notBefore));
        assertEquals("351115213456Z", new String(card.notAfter));
        assertEquals(140, card.publicKey.length);
        // 128 signature bytes match a 1024-bit RSA key.
        assertEquals(128, card.signature.length);
    }

    @Test
    public void cardFileRefusesATruncatedCertificate() throws Exception {
        // Only the first 200 bytes are kept, so the certificate's outer length runs past the end
        // of the data.
        byte[] cut = java.util.Arrays.copyOf(certificate(), 200);
        assertThrows(Exception.class, () -> new CardFile(cut));
    }
}
