/*
 * Applies a two-key XOR to each character and returns a string of the same length; a null input
 * throws NullPointerException.
 */
package keypad.config;

public class XorStringDecoder {
    // Walks from the end, XOR-ing characters alternately with 66 and 63
    public static String decodeXor(String encoded) {
        // For length 3, indices 2 and 0 use 66 and index 1 uses 63; the key depends on the
        // distance from the end, not from the start.
        char[] result = new char[encoded.length()];
        int i = encoded.length() - 1;
        while (true) {
            int k = i;
            if (k < 0) {
                return new String(result);
            }
            char originalChar = encoded.charAt(k);
            i = k - 1;
            result[k] = (char) (originalChar ^ 66);
            if (i < 0) {
                return new String(result);
            }
            int j = i - 1;
            result[i] = (char) (encoded.charAt(i) ^ 63);
            i = j;
        }
    }
}
