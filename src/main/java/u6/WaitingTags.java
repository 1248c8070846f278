package u6;

// Hides the project's own strings. The hidden form is not recovered here: each member hands its argument back.
public class WaitingTags {
    /**
     * Returns the argument unchanged, so a null goes in and comes out.
     */
    public static String decode(String hidden) {
        return hidden;
    }
}
