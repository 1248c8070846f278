package app.device;

import java.util.Arrays;

/**
 * Utility for securely clearing sensitive byte array data from memory.
 */
public class ByteArrayWiper {

    /**
     * Securely wipes a byte array by filling it with zeros.
     *
     * @param data The byte array to wipe. May be null (no-op if null).
     */
    public static void wipe(byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }
}
