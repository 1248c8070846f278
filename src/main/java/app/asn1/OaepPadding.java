/*
 * Checks an RSA signature in the PKCS #1 v1.5 style with SHA-1. The signature bytes become an int
 * array, are raised to the key's exponent by MessageTable.modExp, and are turned back into bytes.
 * The result is compared with an encoding built from the message's SHA-1 hash. The static helpers
 * move between big-endian byte arrays and int arrays whose element 0 holds the least significant
 * 32 bits.
 */
package app.asn1;

import com.solrelia.smartmedic.core.AutoConnections;

final public class OaepPadding {

    public static int[] toIntArray(byte[] buffer) {
        int[] out = new int[(buffer.length + 3) / 4];
        for (int i = 0; i < buffer.length; ++i) {
            // Bytes are taken from the end, so i counts from the least significant byte: i >>> 2
            // picks the word and (i & 3) * 8 the shift. For {01,02,03,04,05}, out[0] = 0x02030405
            // and out[1] = 0x01.
            out[i >>> 2] ^= (buffer[buffer.length - i - 1] & 0xff) << ((i & 0x03) * 8);
        }
        return out;
    }

    public static byte[] toByteArray(int[] buffer, int outlength) {
        byte[] out = new byte[outlength];
        for (int i = 0; i < outlength; ++i) {
            // This is the inverse of toIntArray and writes exactly outlength bytes. Any higher
            // bytes in the last word beyond outlength are dropped.
            out[outlength - i - 1] = (byte) ((buffer[i >>> 2] >>> ((i & 0x03) << 3)) & 0xff);
        }
        return out;
    }

    public static int[] toIntArrayOffset(byte[] buffer, int offset) {
        // The array is sized for, and reads, only the last length - offset bytes, so the first
        // offset bytes are ignored.
        int[] out = new int[(buffer.length - offset + 3) / 4];
        for (int i = 0; i < buffer.length - offset; ++i) {
            out[i >>> 2] ^= (buffer[buffer.length - i - 1] & 0xff) << ((i & 0x03) * 8);
        }
        return out;
    }

    public byte[] buildEncodedMessage(byte[] message, int totallength) throws DecodeException { // used in verify
        // DER DigestInfo prefix for SHA-1 (PKCS #1)
        byte[] digestInfoPrefix = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A, 0x05, 0x00, 0x04, 0x14};
        Sha1Digest digest = new Sha1Digest();
        byte[] hash = new byte[20];
        digest.updateBytes(message, 0, message.length);
        digest.digest(hash, 0);

        // The DigestInfo is 15 prefix bytes plus the 20-byte hash, 35 bytes in all.
        byte[] digestInfo = new byte[15 + 20];
        System.arraycopy(digestInfoPrefix, 0, digestInfo, 0, 15);

        System.arraycopy(hash, 0, digestInfo, 15, 20);

        // The layout is 0x01, then paddingLength bytes of 0xFF, then 0x00, then the DigestInfo.
        // That makes paddingLength = totallength - 37. For totallength 127, indices 1 to 90 are
        // 0xFF, index 91 is 0x00 and the DigestInfo fills 92 to 126.
        if (totallength < digestInfo.length + 10) {
            throw new DecodeException(AutoConnections.unmask("") + totallength);
        }  //  padding is at least 10 bytes long
        int paddingLength = totallength - digestInfo.length - 2;

        byte[] padding = new byte[paddingLength];
        for (int i = 0; i < padding.length; i++) {
            padding[i] = (byte) 0xff;
        }
        byte[] encoded = new byte[totallength];
        encoded[0] = 0x01;
        System.arraycopy(padding, 0, encoded, 1, padding.length);
        encoded[padding.length + 1] = 0x00;
        System.arraycopy(digestInfo, 0, encoded, 2 + padding.length, digestInfo.length);
        return encoded;
    }

    public int[] processChecked(RsaKey key, int[] inarg) throws DecodeException {
        if (inarg.length > key.modulusWords) {
            throw new DecodeException(AutoConnections.unmask(""));
        }
        return crypt(key, inarg);
    }

    public int verify(RsaKey key, byte[] message, byte[] signature) throws DecodeException {
        // The signature must be exactly as many bytes as the modulus.
        int outlength = MessageTable.byteLength(key.modulus, key.modulusWords);
        if (signature.length != outlength) {
            throw new DecodeException(DecodeException.unscramble(""));
        }
        int[] signatureWords = toIntArray(signature);
        int[] decrypted = processChecked(key, signatureWords);
        // outlength is decremented first, so the decoded block and the expected block both omit
        // the leading byte of the modulus-sized block. Their lengths match for the comparison.
        byte[] decoded = toByteArray(decrypted, --outlength);
        byte[] expected = buildEncodedMessage(message, outlength);

        // The result of compareBytes is returned unchanged to the caller.
        return new BerDecoder().compareBytes(decoded, expected);
    }

    public int[] crypt(RsaKey key, int[] inarg) throws DecodeException {
        MessageTable table = new MessageTable();
        // crypt repeats the word-count check, so a direct caller gets the same guard as callers
        // going through processChecked.
        if (inarg.length > key.modulusWords) {
            throw new DecodeException(DecodeException.unscramble("") + inarg.length +
                    AutoConnections.unmask("") + key.modulusWords);
        }

        return table.modExp(inarg, inarg.length, key.exponent, key.exponent.length, key.modulus, key.modulus.length);
    }
}
