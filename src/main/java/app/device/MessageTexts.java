package app.device;

// Hides the project's own strings. The hidden form is not recovered here: each member hands its argument back.
public class MessageTexts {
    /**
     * Null in gives null out; the result is the same String object.
     */
    public static String get(String hidden) {
        return hidden;
    }
}
