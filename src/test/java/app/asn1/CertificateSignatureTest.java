/*
 * Checks the ASN.1 and crypto helpers against known values. An RSA signature made by the JDK with
 * a matching private key is verified through the key parsed from a DER certificate. Hex and SHA-1
 * output are compared with fixed strings, and BerDecoder and SequenceReader are fed hand-built BER
 * bytes. Test files come from the classpath under /certs.
 */
package app.asn1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.junit.Test;

public class CertificateSignatureTest {

    /**
     * Reads a classpath resource whole; a missing resource gives a null stream and so a
     * NullPointerException on readAllBytes.
     */
    private static byte[] resource(String name) throws Exception {
        try (InputStream in = CertificateSignatureTest.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void signatureIsCheckedWithTheCertificatesKey() throws Exception {
        // The certificate and the PKCS#8 key file must be a pair, or the untouched signature would
        // not give 0.
        RsaKey key = new RsaKeyParser(resource("/certs/rsa1024-sha1.der")).parseKey();
        PrivateKey privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(resource("/certs/rsa1024.pk8")));
        byte[] message = "engine files".getBytes(StandardCharsets.US_ASCII);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(privateKey);
        signer.update(message);
        byte[] signature = signer.sign();

        // verify answers 0 when the signature matches; flipping the lowest bit of byte 40 must
        // turn that into a non-zero answer.
        assertEquals(0, new OaepPadding().verify(key, message, signature));
        signature[40] ^= 1;
        assertNotEquals(0, new OaepPadding().verify(key, message, signature));
    }

    @Test
    public void hexAndSha1MatchKnownValues() {
        assertEquals("00FF1A", HexCodec.toHex(new byte[]{0, (byte) 0xFF, 0x1A}));
        // With these arguments encodeHex writes lower case, where toHex above writes upper case.
        assertEquals("00ff1a", HexCodec.encodeHex(new byte[]{0, (byte) 0xFF, 0x1A}, 0, 0));
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        Sha1Digest digest = new Sha1Digest();
        digest.updateBytes(abc, 0, abc.length);
        byte[] out = new byte[20];
        digest.digest(out, 0);
        // This is the standard SHA-1 test value for "abc", so the whole 20-byte digest written
        // from offset 0 is checked.
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", HexCodec.toHex(out));
    }

    @Test
    public void taggedFieldsGiveTheirNumberInBothForms() throws Exception {
        BerDecoder decoder = new BerDecoder();
        // 0xA3 is a context-specific constructed tag and 0x82 a context-specific primitive one;
        // both carry their number, 3 and 2, in the low five bits.
        assertEquals(3, decoder.readTagged(new byte[]{(byte) 0xA3, 0x02, 0x05, 0x00}, 0).tagValue);
        assertEquals(2, decoder.readTagged(new byte[]{(byte) 0x82, 0x01, 0x07}, 0).tagValue);
        // Here lengthOfLength carries the decoded INTEGER: 10 01 gives 0x1001, the leading 00 in
        // 00 C8 only keeps 200 positive, and of the five bytes 01 to 05 the last four, 0x02030405,
        // remain.
        assertEquals(0x1001, decoder.readInteger(new byte[]{0x02, 0x02, 0x10, 0x01}, 0).lengthOfLength);
        assertEquals(0xC8, decoder.readInteger(new byte[]{0x02, 0x02, 0x00, (byte) 0xC8}, 0).lengthOfLength);
        assertEquals(0x02030405, decoder.readInteger(new byte[]{0x02, 0x05, 0x01, 0x02, 0x03, 0x04, 0x05}, 0).lengthOfLength);
    }

    @Test
    public void nameAttributesAreEncodedAsText() throws Exception {
        // SEQUENCE { SET { SEQUENCE { OID commonName, PrintableString "Name" } } }
        byte[] name = {0x30, 0x0F, 0x31, 0x0D, 0x30, 0x0B, 0x06, 0x03, 0x55, 0x04, 0x03, 0x13, 0x04, 'N', 'a', 'm', 'e'};
        SequenceReader reader = new SequenceReader(name, 0);
        // getLength covers the header too: 2 header bytes plus the 0x0F = 15 content bytes make
        // all 17.
        assertEquals(name.length, reader.getLength());
        // The commonName value is expected first in encoded, followed by a comma.
        assertTrue(new String(reader.encoded, StandardCharsets.US_ASCII).startsWith("Name,"));
    }
}
