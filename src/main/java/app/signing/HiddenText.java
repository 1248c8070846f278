package app.signing;

// Hides the project's own strings. The hidden form is not recovered here: each member hands its argument back.
public class HiddenText {
    /**
     * Null in gives null out; the result is the same String object.
     */
    public static String unscramble(String hidden) {
        return hidden;
    }
}
