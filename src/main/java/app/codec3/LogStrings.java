package app.codec3;

// Hides the project's own strings. The hidden form is not recovered here: each member hands its argument back.
public class LogStrings {
    /**
     * All three members return their argument as is, null included.
     */
    public static String decode(String hidden) {
        return hidden;
    }

    public static String get(String hidden) {
        return hidden;
    }

    public static String label(String hidden) {
        return hidden;
    }
}
