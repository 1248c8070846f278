/*
 * Decodes a string by XORing its last character with 0x6a and the one before with 0x23,
 * alternating toward the start.
 */
package card.parse;

public class XorStringDecoderA {
    public static String decode(String s) {
        char[] encodedChars = new char[s.length()];
        for (int i = encodedChars.length - 1; i >= 0; i--) {
            encodedChars[i] = (char) (s.charAt(i) ^ 0x6a);
            if (--i < 0) {
                break;
            }
            encodedChars[i] = (char) (s.charAt(i) ^ 0x23);
        }
        return new String(encodedChars);
    }
}
