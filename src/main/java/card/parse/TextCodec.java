/*
 * Character helpers: toDigitChar maps a digit value to its lower-case character, and decodeUtf8
 * turns one- to three-byte UTF-8 sequences into chars.
 */
package card.parse;

public class TextCodec {
    public static char toDigitChar(int value, int radix) {
        // An out-of-range value or radix returns char 0 instead of throwing; 10 gives 'a' because
        // 10 + 87 = 97.
        if (value >= radix || value < 0 || radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            return (char) 0;
        }
        return (char) (value < 10 ? value + 48 : value + 87);
    }

    public static char[] decodeUtf8(byte[] raw, int size) {
        int pos = 0;
        char[] out = new char[(size * 2) + 2];
        int dst = 0;
        // Example: bytes C3 A9 give (3 << 6) + 41 = 233, 'é'. A four-byte lead byte or a stray
        // continuation byte becomes '?', and only that byte is consumed.
        while (pos < size) {
            int dst2;
            if ((raw[pos] & 128) == 0) {
                dst2 = dst + 1;
                out[dst] = (char) raw[pos];
            } else if ((raw[pos] & 224) == 192) {
                out[dst] = (char) (((raw[pos] & 31) << 6) + (raw[pos + 1] & 63));
                pos++;
                dst2 = dst + 1;
            } else if ((raw[pos] & 240) == 224) {
                out[dst] = (char) ((((raw[pos] & 15) << 12) + ((raw[pos + 1] & 63) << 6)) + (raw[pos + 2] & 63));
                pos += 2;
                dst2 = dst + 1;
            } else {
                dst2 = dst + 1;
                out[dst] = '?';
            }
            pos++;
            dst = dst2;
        }
        // The returned array is one char longer than the decoded text and ends with a 0 char.
        int outLen = dst + 1;
        out[dst] = 0;
        out[outLen] = 0;
        char[] outFinal = new char[outLen];
        System.arraycopy(out, 0, outFinal, 0, outLen);
        return outFinal;
    }
}
