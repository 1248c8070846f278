package registry;

// Hides the project's own strings. The hidden form is not recovered here: each member hands its argument back.
public class TraceTexts {
    /**
     * Returns the same instance it is given; a null argument returns null.
     */
    public static String get(String hidden) {
        return hidden;
    }
}
