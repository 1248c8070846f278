package app.codec3;

// Hides the project's own strings. The hidden form is not recovered here: each member hands its argument back.
public class RecordFile {
    /**
     * Null in gives null out; the result is the same String object.
     */
    public static String xorDecode(String hidden) {
        return hidden;
    }
}
