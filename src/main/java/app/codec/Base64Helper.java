/*
 * Turns a byte array into Base64 text by passing it to Base64Encoder.encodeToString with the flag
 * value 11.
 */
package app.codec;

public class Base64Helper {

    public static String encodeUrlSafe(byte[] bytes) {
        return Base64Encoder.encodeToString(bytes, 11);
    }
}
