/*
 * Mutable result record filled by the Asn1Codec readers, with a string decoder that XORs chars
 * with two alternating constants from the end.
 */
package app.crypto2;

public final class Asn1Node {
    public byte[] content;
    public int tagNumber;
    public int intValue;
    public boolean booleanValue;
    public int length;
    public int unusedBits;
    /**
     * Bytes taken from the reader's start offset; callers add it to their position.
     */
    public int consumed;

    public static String decodeXor(String input) {
        char[] result = new char[input.length()];
        for (int i = input.length() - 1; i >= 0; --i) {
            result[i] = (char) (input.charAt(i) ^ 18);
            if (--i < 0) break;
            result[i] = (char) (input.charAt(i) ^ 31);
        }
        return new String(result);
    }
}
