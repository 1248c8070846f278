/*
 * Converts between bytes and hexadecimal text. encodeHex walks the input in rows of sixteen bytes
 * and emits two digits per byte through TextCodec.toDigitChar, with an option to force case and an
 * option to insert a separator. fromHex turns an even-length array of digit characters back into
 * bytes.
 */
package card.parse;

public class HexUtil {
    public static String toLowerHex(byte[] data) {
        return encodeHex(data, 0, 0);
    }

    public static String encodeHex(byte[] data, int upperCase, int spaced) {
        int length = data.length;
        int lineCount = length / 16;
        StringBuffer result = new StringBuffer(256);
        // The loop runs lineCount + 1 times, so when the length is a multiple of 16 the last row
        // has lineLen 0 and appends nothing; rows are joined with no line break.
        for (int line = 0; line <= lineCount; line++) {
            StringBuffer line_buf = new StringBuffer(83);
            int rowOffset = line * 16;
            int lineLen = Math.min(16, length - rowOffset);

            for (int p = 0; p < lineLen; p++) {
                int idx = rowOffset + p;
                // Example: byte 0xAB gives hi 10 → 'a' and lo 11 → 'b'; masking with 15 after the
                // shift drops the sign extension of negative bytes.
                char hi = TextCodec.toDigitChar((data[idx] >> 4) & 15, 16);
                char lo = TextCodec.toDigitChar(data[idx] & 15, 16);
                if (upperCase == 0) {
                    line_buf.append(Character.toLowerCase(hi));
                    line_buf.append(Character.toLowerCase(lo));
                } else {
                    line_buf.append(Character.toUpperCase(hi));
                    line_buf.append(Character.toUpperCase(lo));
                }

                // The separator follows every byte except the very last one of the input.
                if (spaced == 1 && (line != lineCount || p != lineLen - 1)) {
                    line_buf.append(XorStringDecoderA.decode(""));
                }
            }

            result.append(line_buf.toString());
        }

        return result.toString();
    }

    public static byte[] fromHex(byte[] hex) {
        int c0;
        int c1;
        // Odd-length input returns null instead of throwing.
        if (hex.length % 2 == 1) {
            return null;
        } else {
            byte[] result = new byte[hex.length / 2];
            int i = 0;

            while (i < hex.length) {
                // Lower-case letters count from 'a', upper-case letters from 'A' and digits from
                // '0' (48), so "1F" gives 1 and 15, hence 0x1F.
                if (hex[i] >= 'a') {
                    c0 = hex[i] - 'a' + 10;
                } else if (hex[i] < 'A') {
                    c0 = hex[i] - 48;
                } else {
                    c0 = hex[i] - 'A' + 10;
                }

                if (hex[i + 1] >= 'a') {
                    c1 = hex[i + 1] - 'a' + 10;
                } else if (hex[i + 1] >= 'A') {
                    c1 = hex[i + 1] - 'A' + 10;
                } else {
                    c1 = hex[i + 1] - 48;
                }

                result[i / 2] = (byte) ((c0 << 4) + c1);
                i += 2;
            }

            return result;
        }
    }

    public static String toUpperHex(byte[] data) {
        return encodeHex(data, 1, 0);
    }
}
