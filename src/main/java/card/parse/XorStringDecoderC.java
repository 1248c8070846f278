/*
 * Same scheme with keys 'q' and 'p': the last character uses 'q', the one before uses 'p',
 * alternating toward the start.
 */
package card.parse;

public class XorStringDecoderC {
    public static String decode(String s) {
        char[] encodedChars = new char[s.length()];
        for (int i = encodedChars.length - 1; i >= 0; i--) {
            encodedChars[i] = (char) (s.charAt(i) ^ 'q');
            if (--i < 0) {
                break;
            }
            encodedChars[i] = (char) (s.charAt(i) ^ 'p');
        }
        return new String(encodedChars);
    }
}
