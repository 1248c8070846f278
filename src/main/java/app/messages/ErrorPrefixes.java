package app.messages;

// Hides the project's own strings. The hidden form is not recovered here: each member hands its argument back.
public class ErrorPrefixes {
    /**
     * Null in gives null out; the result is the same String object.
     */
    public static String unscrambleText(String hidden) {
        return hidden;
    }
}
