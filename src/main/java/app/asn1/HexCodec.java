/*
 * Converts between bytes and hexadecimal text. encodeHex writes two digits per byte, in uppercase
 * or lowercase according to the upper flag, with an optional delimiter between bytes. fromHex
 * turns an even-length array of ASCII hex digits back into bytes.
 */
package app.asn1;

import com.solrelia.smartmedic.core.AutoConnections;

final public class HexCodec {

    public static String toHex(byte[] data) {
        return  encodeHex(data, 1, 0);
    }

    public static String encodeHex(byte[] data, int upper, int use_delim) {

        int       loops;
        StringBuffer        result;
        StringBuffer        buf;
        //  bytes per line

        int   WIDTH = 16;
        char c1, c2;

        int  len = data.length;

        // The outer loop runs loops + 1 times, so a trailing partial group is included. For 20
        // bytes, loops is 1: pass 0 covers 16 bytes and pass 1 covers the last 4. When the length
        // is a multiple of 16, the last pass has buflen 0 and adds nothing.
        loops = len / WIDTH;

        result = new StringBuffer(16 * WIDTH);

        int issize;

        for (issize = 0; issize <= loops; issize++) {
            // build hex line
            buf = new StringBuffer(83);

            for (int ix = issize * WIDTH, buflen = Math.min(WIDTH,len - ix), offset = 0; offset < buflen; ++offset) {
                c1 = DigitChars.digitChar((data[offset + ix] >> 4) & 0x0f, 16);
                c2 = DigitChars.digitChar(data[offset + ix] & 0x0f, 16);
                if (upper == 0) {

                    buf.append(Character.toLowerCase(c1));
                    buf.append(Character.toLowerCase(c2));

                } else {
                    buf.append(Character.toUpperCase(c1));
                    buf.append(Character.toUpperCase(c2));
                }
                //  .. add suitable delimiter
                if (use_delim == 1 && (issize != loops || offset != buflen - 1)) {
                    buf.append(AutoConnections.unmask(""));
                }
            }
            result.append(buf.toString());
        }
        return result.toString();
    }


    public static byte[] fromHex(byte[] hexArray) {
        // Odd-length input returns null instead of throwing.
        if (hexArray.length % 2 == 1) {
            return null;
        }
        byte[] result = new byte[hexArray.length / 2];
        for (int i = 0; i < hexArray.length; i += 2) {
            // A digit at or above 'a' counts from 'a' as 10, one at or above 'A' counts from 'A',
            // and anything else counts from '0'. So 'f' gives 15, 'B' gives 11 and '7' gives 7.
            // Other characters are not rejected.
            int hn = hexArray[i] >= 'a' ? hexArray[i] - 'a' + 10 : hexArray[i] >= 'A' ? hexArray[i] - 'A'
                    + 10 : hexArray[i] - '0';
            int ln = hexArray[i + 1] >= 'a' ? hexArray[i + 1] - 'a' + 10 : hexArray[i + 1] >= 'A'
                    ? hexArray[i + 1] - 'A' + 10 : hexArray[i + 1] - '0';
            // The high nibble moves up four bits; "1F" gives 1 * 16 + 15 = 31.
            int value = ((hn << 4) + ln);
            result[i / 2] = (byte) value;
        }
        return result;
    }

}
