/*
 * Decodes a string by XOR-ing chars with two alternating constants, starting from the last char;
 * output length equals input length.
 */
package app.crypto2;

public final class XorStringDecoder {

    public static String decodeXor(String input) {
        char[] result = new char[input.length()];
        for (int i = input.length() - 1; i >= 0; --i) {
            result[i] = (char) (input.charAt(i) ^ 63);
            if (--i < 0) break;
            result[i] = (char) (input.charAt(i) ^ 49);
        }
        return new String(result);
    }
}
