package encoding;

import android.util.Base64;

// Base64 text of bytes for the server requests, and back.
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        // NO_WRAP puts no line breaks in the text, so it fits in a single request field.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
