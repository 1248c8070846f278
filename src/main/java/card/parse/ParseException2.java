/*
 * A checked exception carrying a parse-failure message, plus a static decode that XORs characters
 * from the end, alternating between 'n' and 'i'.
 */
package card.parse;

public class ParseException2 extends Exception {
    public ParseException2(String s) {
        super(s);
    }
    public static String decode(String s) {
        char[] encodedChars = new char[s.length()];
        for (int i = encodedChars.length - 1; i >= 0; i--) {
            encodedChars[i] = (char) (s.charAt(i) ^ 'n');
            if (--i < 0) {
                break;
            }
            encodedChars[i] = (char) (s.charAt(i) ^ 'i');
        }
        return new String(encodedChars);
    }
}
