package keydecode;

// Hides the project's own strings. The hidden form is not recovered here: each member hands its argument back.
public class KeyDecoder {

    /**
     * Returns the very argument, so null stays null; nothing is decoded.
     */
    public static String decodeKey(String hidden) {
        return hidden;
    }
}
