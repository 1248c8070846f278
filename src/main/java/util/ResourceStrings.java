package util;

import app.asn1.HexCodec;

// Hides the project's own strings (get hands its argument back), and shows bytes as hex for the logs.
public final class ResourceStrings {

    private ResourceStrings() {
    }

    public static String get(String hidden) {
        return hidden;
    }

    /**
     * A null array is logged as the word null instead of throwing.
     */
    public static String toHex(byte[] data) {
        return data == null ? "null" : HexCodec.toHex(data);
    }
}
