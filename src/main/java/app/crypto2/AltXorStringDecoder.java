/*
 * Decodes a string by XOR-ing its chars with two alternating constants, starting from the last
 * char; output length equals input length.
 */
package app.crypto2;

public final class AltXorStringDecoder {

    public static String decodeXor(String input) {
        char[] out = new char[input.length()];
        for (int i = input.length() - 1; i >= 0; --i) {
            out[i] = (char) (input.charAt(i) ^ 81);
            if (--i < 0) break;
            out[i] = (char) (input.charAt(i) ^ 80);
        }
        return new String(out);
    }
}
