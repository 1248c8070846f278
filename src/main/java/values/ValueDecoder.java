package values;

// Hides the project's own strings. The hidden form is not recovered here: each member hands its argument back.
public class ValueDecoder {

    public static String value(String hidden) {
        return hidden;
    }
}
