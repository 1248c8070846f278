/*
 * Reverses a character mask: working from the last character back, characters alternate between
 * XOR with 0x38 and 0x0E, and the length is unchanged.
 */
package client;

public class StringDecoder {
    public static String decode(String encoded) {
        char[] out = new char[encoded.length()];
        for (int i = encoded.length() - 1; i >= 0; i--) {
            out[i] = (char) (encoded.charAt(i) ^ 0x38);
            if (--i < 0) break;
            out[i] = (char) (encoded.charAt(i) ^ 0x0E);
        }
        return new String(out);
    }
}
