/*
 * Holds fixed build values and a string decoder that XORs each character with one of two keys.
 */
package com.WellaVik.mVaccine.b2b2c;

public final class MvcBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_ENABLED = false;
    public static final String EXTRA_DATA = "";
    public static final String EXTRA_TOKEN = "";
    public static final String VERSION_NAME = "3.6.7";
    public static final int VERSION_CODE = 367;

    // Characters are XORed with 0x5D and 0x28 alternately, starting from the last one
    public static String decode(String s) {
        char[] chars = new char[s.length()];
        // Stepping back by two means the length's parity picks the first character's key: for
        // length 3, indices 2 and 0 use ']' and index 1 uses '('. XOR is its own inverse, so
        // decoding twice gives back the input.
        int i = s.length() - 1;
        while (i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ ']');
            if (i - 1 < 0) {
                break;
            }
            chars[i - 1] = (char) (s.charAt(i - 1) ^ '(');
            i -= 2;
        }
        return new String(chars);
    }
}
