/*
 * XORs each character with 0x2a when its distance from the last character is even and with 0x16
 * when it is odd. For a 3-character input, indexes 0 and 2 use 0x2a and index 1 uses 0x16.
 */
package app.db;

public class TokenStringDecoder {

    public static String decode(String input) {
        char[] chars = new char[input.length()];
        for(int i = 0; i < chars.length; i++) {
            // keys alternate counting back from the last character
            if((chars.length - 1 - i) % 2 == 0) {
                chars[i] = (char) (input.charAt(i) ^ 0x2a);
            } else {
                chars[i] = (char) (input.charAt(i) ^ 0x16);
            }
        }
        return new String(chars);
    }

}
