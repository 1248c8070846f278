package app.asn1;

import com.solrelia.smartmedic.core.AutoConnections;

final public class OaepPadding {

    public static int[] toIntArray(byte[] buffer) {
        int[] out = new int[(buffer.length + 3) / 4];
        for (int i = 0; i < buffer.length; ++i) {
            out[i >>> 2] ^= (buffer[buffer.length - i - 1] & 0xff) << ((i & 0x03) * 8);
        }
        return out;
    }

    public static byte[] toByteArray(int[] buffer, int outlength) {
        byte[] out2 = new byte[outlength];
        for (int i = 0; i < outlength; ++i) {
            out2[outlength - i - 1] = (byte) ((buffer[i >>> 2] >>> ((i & 0x03) << 3)) & 0xff);
        }
        return out2;
    }

    public static int[] toIntArrayOffset(byte[] buffer, int offset) {
        int[] out3 = new int[(buffer.length - offset + 3) / 4];
        for (int i = 0; i < buffer.length - offset; ++i) {
            out3[i >>> 2] ^= (buffer[buffer.length - i - 1] & 0xff) << ((i & 0x03) * 8);
        }
        return out3;
    }

    public byte[] buildEncodedMessage(byte[] digestresult, int totallength) throws DecodeException { // used in verify
        // DER DigestInfo prefix for SHA-1 (PKCS #1)
        byte[] zerobits = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A, 0x05, 0x00, 0x04, 0x14};
        Sha1Digest digest = new Sha1Digest();
        byte[] tmpdigest = new byte[20];
        digest.updateBytes(digestresult, 0, digestresult.length);
        digest.digest(tmpdigest, 0);

        byte[] inputdigest = new byte[15 + 20];
        System.arraycopy(zerobits, 0, inputdigest, 0, 15);

        System.arraycopy(tmpdigest, 0, inputdigest, 15, 20);

        if (totallength < inputdigest.length + 10) {
            throw new DecodeException(AutoConnections.unmask("") + totallength);
        }  //  padding is at least 10 bytes long
        int miscsize = totallength - inputdigest.length - 2;
        int temp_t = miscsize;

        byte[] masking = new byte[temp_t];
        for (int i = 0; i < masking.length; i++) {
            masking[i] = (byte) 0xff;
        }
        byte[] appointed_length = new byte[totallength];
        appointed_length[0] = 0x01;
        System.arraycopy(masking, 0, appointed_length, 1, masking.length);
        appointed_length[masking.length + 1] = 0x00;
        System.arraycopy(inputdigest, 0, appointed_length, 2 + masking.length, inputdigest.length);
        return appointed_length;
    }

    public int[] processChecked(RsaKey key, int[] inarg) throws DecodeException {
        if (inarg.length > key.modulusWords) {
            throw new DecodeException(AutoConnections.unmask(""));
        }
        return crypt(key, inarg);
    }

    public int verify(RsaKey key, byte[] message, byte[] signature) throws DecodeException {
        int outlength = MessageTable.byteLength(key.modulus, key.modulusWords);
        if (signature.length != outlength) {
            throw new DecodeException(DecodeException.unscramble(""));
        }
        int[] in_carrier = toIntArray(signature);
        int[] decrypted = processChecked(key, in_carrier);
        byte[] out_carrier = toByteArray(decrypted, --outlength);
        byte[] expected = buildEncodedMessage(message, outlength);

        return new BerDecoder().compareBytes(out_carrier, expected);
    }

    public int[] crypt(RsaKey key, int[] inarg) throws DecodeException {
        MessageTable table = new MessageTable();
        if (inarg.length > key.modulusWords) {
            throw new DecodeException(DecodeException.unscramble("") + inarg.length +
                    AutoConnections.unmask("") + key.modulusWords);
        }

        return table.modExp(inarg, inarg.length, key.exponent, key.exponent.length, key.modulus, key.modulus.length);
    }
}
