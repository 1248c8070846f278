package card.parse;

// Hides the project's own strings. The hidden form is not recovered here: each member hands its argument back.
public class HiddenText {
    /**
     * Returns the argument unchanged, so a null argument comes back as null.
     */
    public static String decode(String hidden) {
        return hidden;
    }
}
