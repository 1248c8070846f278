package resources;

import android.util.Base64;

// Hides the project's own strings (decode and label hand their argument back), and writes bytes as Base64 text.
public final class ResourceStrings {

    private ResourceStrings() {
    }

    /**
     * Returns the very argument, so null stays null; nothing is decoded.
     */
    public static String decode(String hidden) {
        return hidden;
    }

    public static String label(String hidden) {
        return hidden;
    }

    /**
     * The same NO_WRAP text as Base64Encoder.encode, with no line breaks.
     */
    public static String toText(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
